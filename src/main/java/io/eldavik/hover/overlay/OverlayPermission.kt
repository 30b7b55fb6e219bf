/*
 * Checks and requests the permission to draw over other apps that a hover view needs.
 */
package io.eldavik.hover.overlay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** Drawing over other apps, as a hover view does: whether the app may, and the settings screen that lets it. */
object OverlayPermission {
    @JvmStatic
    fun hasPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    @JvmStatic
    fun createIntentToRequestOverlayPermission(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
}
