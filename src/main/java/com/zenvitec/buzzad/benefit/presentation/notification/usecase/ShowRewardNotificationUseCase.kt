/*
 * Shows a toast and a status-bar notification for a positive reward amount. execute formats one
 * message from a string template and uses it for both. showNotification makes sure channels exist
 * and cancels any notification with the same id. It then posts an auto-cancelling notification
 * whose tap opens the app's launch activity. On Android O and later the channel is chosen by
 * importance; older versions use default priority instead.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.usecase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.notification.NotificationChannelUpdater
import com.zenvitec.buzzad.benefit.presentation.notification.RewardNotificationConfig

internal class ShowRewardNotificationUseCase {

    private fun createContentIntent(context: Context): PendingIntent? {
        // A package with no launch intent gives null, and the notification is posted without a tap
        // action.
        val launchIntent: Intent = createLaunchIntent(context) ?: return null

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, and
        // FLAG_IMMUTABLE keeps the receiver from changing the intent.
        return PendingIntent.getActivity(
            context, 0, launchIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showNotification(
        context: Context,
        notificationId: Int,
        title: String,
        iconResourceId: Int,
        importance: Notification.Importance
    ) {
        // Channels are created before the builder gets a channel id, because on O and later a
        // notification sent to a missing channel is not shown.
        NotificationChannelUpdater.createChannels(context)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling before notify re-posts the notification under this id instead of updating it
        // in place.
        notificationManager.cancel(notificationId)

        val contentIntent = createContentIntent(context)
        val builder: NotificationCompat.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = NotificationChannelUpdater.getChannelId(context, importance)
            builder = NotificationCompat.Builder(context, channelId)
        } else {
            builder = NotificationCompat.Builder(context)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }

        builder.setAutoCancel(true)
            .setContentTitle(title)
            .setSmallIcon(iconResourceId)
            .setContentIntent(contentIntent)

        notificationManager.notify(notificationId, builder.build())

    }

    private fun createLaunchIntent(
        context: Context,
    ): Intent? {
        return context.packageManager.getLaunchIntentForPackage(
            context.packageName
        )
    }

    fun execute(
        context: Context,
        rewardNotificationConfig: RewardNotificationConfig,
        reward: Int
    ) {
        // Zero or negative rewards show nothing. For a reward of 50, the template is formatted
        // with 50 and the result becomes both the toast text and the notification title.
        if (reward > 0) {
            val message = context.getString(
                R.string.bz_notiplus_reward_notification_message_template,
                reward
            )
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()

            showNotification(
                context,
                rewardNotificationConfig.notificationId,
                message,
                rewardNotificationConfig.iconResourceId,
                rewardNotificationConfig.importance,
            )
        }
    }
}
