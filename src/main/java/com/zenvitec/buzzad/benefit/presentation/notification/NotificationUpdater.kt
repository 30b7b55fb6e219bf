/*
 * Lets DefaultNotificationUpdater, or another implementation, post an hour's push from its entry,
 * an optional icon bitmap and the push unit's config.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry

/** Posts the push of an hour. */
interface NotificationUpdater {
    fun update(context: Context, entry: PushRemoteConfigEntry, iconBitmap: Bitmap?, pushConfig: PushConfig)
}
