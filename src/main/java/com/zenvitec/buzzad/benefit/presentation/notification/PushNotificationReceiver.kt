/*
 * Handles three broadcast actions: opening the feed from a push notification, opening it from a
 * service notification, and showing a reward toast plus a reward notification. Each broadcast
 * first injects the lifecycle observer and then branches on the intent action. Opening the feed
 * either goes straight to the feed activity or, when the intent asks for it and the launch
 * activity is not resumed, starts the app's launch activity and waits up to five seconds for it to
 * resume before opening the feed on top of it. Feed clicks are recorded through PushEventTracker.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvitec.buzzad.benefit.core.models.Notification
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import java.util.concurrent.TimeUnit

class PushNotificationReceiver : BroadcastReceiver() {
    private val logTag = "PushNotiReceiver"
    private val defaultNotificationId: Int = PushConfig.DEFAULT_NOTIFICATION_ID

    /**
     * Set by the inject call at the top of onReceive; startFeed and startFeedFromLaunchActivity
     * read it, so it must not be reached before injection or it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var launchActivityLifecycleObserver: LaunchActivityLifecycleObserver

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        (Injection.providerMap["BuzzAdBenefit"] as PushComponentProvider).pushComponent.inject(this)

        val action = intent.action

        if (action == ACTION_OPEN_FEED) {
            // A missing extra falls back to the default id, so a notification posted under another
            // id without this extra would stay visible.
            val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, defaultNotificationId)
            startFeed(context, intent)
            dismissNotification(context, notificationId)
            trackPushClick()
        } else if (action == ACTION_OPEN_FEED_FROM_SERVICE) {
            startFeed(context, intent)
            // Unlike ACTION_OPEN_FEED, no notification is cancelled here, and the click is tracked
            // under a separate event type.
            trackPushServiceNotiClick()
        } else if (action == ACTION_SHOW_REWARD_NOTIFICATION) {
            val config = intent.getSerializableExtra(EXTRA_REWARD_NOTIFICATION_CONFIG)
            val reward = intent.getIntExtra(EXTRA_REWARD, 0)
            // Both checks must pass: a missing or wrong-typed config, or a reward of zero or less
            // (a missing extra reads as 0), does nothing. A reward of 50 formats the template with
            // 50 for both the toast and the notification text.
            if (config is RewardNotificationConfig && reward > 0) {
                val message = context.getString(R.string.bz_notiplus_reward_notification_message_template, reward)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()

                showRewardNotification(
                    context,
                    config.notificationId,
                    message,
                    config.iconResourceId,
                    config.importance,
                )
            }
        }
    }

    private fun dismissNotification(
        context: Context,
        notificationId: Int,
    ) {
        val notificationManager = NotificationManagerCompat.from(context)
        // Cancels only the notification posted under this exact id.
        notificationManager.cancel(notificationId)
        // To close the notification dropdown panel
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    private fun showRewardNotification(
        context: Context,
        id: Int,
        content: String,
        smallIconResId: Int,
        importance: Notification.Importance,
    ) {
        // Channels are created first so the id returned by getChannelId exists before the builder
        // uses it on API 26 and later.
        NotificationChannelUpdater.createChannels(context)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes any notification already posted under this id before the new one is posted.
        notificationManager.cancel(id)
        val pendingIntent = createLaunchPendingIntent(context)
        val builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(
                    context,
                    NotificationChannelUpdater.getChannelId(context, importance),
                )
            } else {
                NotificationCompat.Builder(context).setPriority(NotificationCompat.PRIORITY_DEFAULT)
            }
        // Auto-cancel removes the notification when tapped; if there is no launch intent the
        // content intent is null and a tap only dismisses it.
        builder.setAutoCancel(true)
            .setContentText(content)
            .setSmallIcon(smallIconResId)
            .setContentIntent(pendingIntent)

        notificationManager.notify(id, builder.build())
    }

    private fun startFeed(
        context: Context,
        intent: Intent,
    ) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeed")

        // The launch-activity detour is taken only when the extra is true and the observer reports
        // the launch activity is not resumed; otherwise the feed opens directly from this context.
        if (isOpenFeedFromLaunchActivity(intent)) {
            val isAlreadyLaunchActivityResumed = launchActivityLifecycleObserver.isResumed

            if (!isAlreadyLaunchActivityResumed) {
                startFeedFromLaunchActivity(context, intent)
                return
            }
        }
        startFeedActivity(context, intent)
    }

    private fun isOpenFeedFromLaunchActivity(intent: Intent): Boolean =
        intent.getBooleanExtra(EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY, false)

    /**
     * The Disposable returned by subscribe is not kept, which the CheckResult suppression covers;
     * the subscription ends after the first emitted activity or on the timeout.
     */
    @SuppressLint("CheckResult")
    private fun startFeedFromLaunchActivity(
        context: Context,
        intent: Intent,
    ) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeedFromLaunchActivity")
        val launchActivityIntent = getLaunchIntent(context)
        context.startActivity(launchActivityIntent)
        // Wait for the launch activity to resume, then open the feed on top of it
        launchActivityLifecycleObserver.publishSubject
            .timeout(5, TimeUnit.SECONDS)
            .take(1)
            .subscribe(
                { activity ->
                    startFeedActivity(activity, intent)
                },
                {
                    // Reached on the five-second timeout or an error from the subject; the feed is
                    // not opened in that case.
                    BuzzLog.e(logTag, it)
                },
            )
    }

    private fun startFeedActivity(
        context: Context,
        intent: Intent,
    ) {
        BuzzLog.d(logTag, "BuzzAdPush. startFeedActivity")
        // Without a feed unit id extra nothing is opened; the entry point may still be null and is
        // passed as is.
        getFeedUnitId(intent)?.let { feedUnitId ->
            FeedHandler(context, feedUnitId).startFeedActivity(context, getEntryPoint(intent))
        }
    }

    private fun createLaunchPendingIntent(context: Context): PendingIntent? {
        val launchActivityIntent = getLaunchIntent(context)
        return launchActivityIntent?.let {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent
            // and replaces it; FLAG_IMMUTABLE exists only from API 23, hence the version check.
            PendingIntent.getActivity(
                context,
                0,
                launchActivityIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                },
            )
        }
    }

    /**
     * Returns null when the package has no launcher activity.
     */
    private fun getLaunchIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)

    private fun getFeedUnitId(intent: Intent): String? = intent.getStringExtra(EXTRA_FEED_UNIT_ID)

    private fun getEntryPoint(intent: Intent): EntryPoint? {
        intent.getBundleExtra(EXTRA_BUNDLE)?.let { bundle ->
            bundle.classLoader = EntryPoint::class.java.classLoader
            return bundle.getParcelable(EXTRA_ENTRY_POINT)
        }
        return null
    }

    private fun trackPushClick() {
        PushEventTracker().trackEvent(
            PushEventTracker.EventType.PUSH_CLICK,
            PushEventTracker.EventName.FEED_ENTRY,
        )
    }

    private fun trackPushServiceNotiClick() {
        PushEventTracker().trackEvent(
            PushEventTracker.EventType.PUSH_SERVICE_NOTI_CLICK,
            PushEventTracker.EventName.FEED_ENTRY,
        )
    }

    /**
     * Senders must use these exact strings for actions and extras; the package prefix keeps them
     * distinct from other apps' keys.
     */
    companion object {
        const val ACTION_OPEN_FEED = "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_OPEN_FEED"
        const val ACTION_OPEN_FEED_FROM_SERVICE =
            "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_OPEN_FEED_FROM_SERVICE"
        const val ACTION_SHOW_REWARD_NOTIFICATION =
            "com.zenvitec.buzzad.benefit.presentation.notification.ACTION_SHOW_REWARD_NOTIFICATION"
        const val EXTRA_NOTIFICATION_ID =
            "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_NOTIFICATION_ID"
        const val EXTRA_REWARD_NOTIFICATION_CONFIG =
            "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD_NOTIFICATION_CONFIG"
        const val EXTRA_REWARD = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD"
        const val EXTRA_FEED_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_FEED_UNIT_ID"
        const val EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY =
            "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_OPEN_FEED_FROM_LAUNCH_ACTIVITY"
        const val EXTRA_ENTRY_POINT =
            "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_ENTRY_POINT"
        const val EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_BUNDLE"
    }
}
