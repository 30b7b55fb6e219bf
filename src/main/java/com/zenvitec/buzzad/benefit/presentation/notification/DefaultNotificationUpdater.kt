/*
 * Builds and shows one push notification from a fetched config entry on the default-importance
 * channel. Channels are created first so that the channel id exists. A tap goes as a broadcast to
 * PushNotificationReceiver, which is given the notification id and feed unit id as extras.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry

/**
 * Posts the push under the push unit's notification id: its title, message and icon, and a tap
 * that has PushNotificationReceiver open the push unit's feed.
 */
class DefaultNotificationUpdater : NotificationUpdater {
    override fun update(context: Context, entry: PushRemoteConfigEntry, iconBitmap: Bitmap?, pushConfig: PushConfig) {
        // This must run before notify: from Android O on, a notification posted to a channel that
        // does not exist is not shown.
        NotificationChannelUpdater.createChannels(context)
        val openFeed = Intent(context, PushNotificationReceiver::class.java)
            .setAction(PushNotificationReceiver.ACTION_OPEN_FEED)
            .putExtra(PushNotificationReceiver.EXTRA_NOTIFICATION_ID, pushConfig.notificationId)
            .putExtra(PushNotificationReceiver.EXTRA_FEED_UNIT_ID, pushConfig.unitId)
        // The notification id is also the request code, and FLAG_UPDATE_CURRENT puts in the latest
        // extras, so each push reuses one PendingIntent. FLAG_IMMUTABLE is needed by apps
        // targeting Android 12 or later.
        val contentIntent = PendingIntent.getBroadcast(
            context,
            pushConfig.notificationId,
            openFeed,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, NotificationChannelUpdater.getChannelId(context, Notification.Importance.DEFAULT))
            .setSmallIcon(pushConfig.getSmallIconResId(context))
            .setContentTitle(entry.title)
            .setContentText(entry.message)
            .setLargeIcon(iconBitmap)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        // Posting under the same id replaces an earlier push rather than adding a second one, and
        // it also replaces any other notification of the app that uses this id.
        NotificationManagerCompat.from(context).notify(pushConfig.notificationId, notification)
    }
}
