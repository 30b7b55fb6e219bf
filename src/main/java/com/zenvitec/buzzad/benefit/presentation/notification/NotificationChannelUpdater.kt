/*
 * Makes one channel id per importance from a fixed prefix and creates those channels, all with the
 * same name shown to the user. Callers get an id from getChannelId and call createChannels before
 * posting to it.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R

/** The component's notification channels, one for each importance. */
object NotificationChannelUpdater {
    private const val CHANNEL_PREFIX = "com.zenvitec.buzzad.benefit.notification."

    @JvmStatic
    fun getChannelId(context: Context, importance: Notification.Importance): String =
        CHANNEL_PREFIX + importance.name.lowercase()

    @JvmStatic
    fun createChannels(context: Context) {
        // Channels exist only from Android O on; before that, notifications need none, so this
        // returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = context.getString(R.string.bz_notiplus_channel_name)
        // The when has no else, so a new Importance value will not compile until it is mapped
        // here.
        Notification.Importance.values().forEach { importance ->
            val level = when (importance) {
                Notification.Importance.LOW -> NotificationManager.IMPORTANCE_LOW
                Notification.Importance.DEFAULT -> NotificationManager.IMPORTANCE_DEFAULT
                Notification.Importance.HIGH -> NotificationManager.IMPORTANCE_HIGH
            }
            // Creating a channel with an id that already exists does not add a second one, so this
            // can run before every post.
            manager.createNotificationChannel(NotificationChannel(getChannelId(context, importance), name, level))
        }
    }
}
