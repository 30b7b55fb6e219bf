/*
 * The notification permission, checked by its runtime grant from Android 13 on and by the app's
 * notification switch before that.
 */
package com.zenvitec.permission.internal.data.model

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

internal class PostNotificationPermission : Permission() {
    override val manifestPermission: String = Manifest.permission.POST_NOTIFICATIONS

    /**
     * Before Android 13 notifications need no runtime permission: only the app's notification
     * setting can turn them off.
     */
    override fun isNeedToRequestPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            super.isNeedToRequestPermission(context)
        } else {
            // So on older versions a true result means notifications are off for the app, which
            // the settings screen can change.
            !NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
}
