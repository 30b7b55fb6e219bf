/*
 * Drives push registration end to end in one test. The hours dialog is answered for the current
 * hour, the scheduled worker posts that hour's notification, and the receiver handles its tap. A
 * NotificationWorker is then run directly after the registered hours are changed so they exclude
 * the current hour. State flows through the one BuzzAdPush instance and its push repository, so
 * the second half relies on the registration made in the first. Every wait goes through await,
 * which polls its condition up to the given timeout instead of assuming background work has
 * already finished.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;
import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.ComponentUnits;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.privacy.presentation.PrivacyPolicyConsentDialog;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Push from its config: registered through its hours dialog for the current hour, the scheduled
 * NotificationWorker preloads the push unit's feed from the ad-server stand-in and posts that
 * hour's notification; outside the registered hours it posts none. The notification's tap, handed
 * to PushNotificationReceiver, opens the push unit's feed and dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    /**
     * JUnit applies this rule around each test method. The ad server it holds answers the
     * registration and the worker's feed preload.
     */
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    /**
     * Reads every notification the shadowed NotificationManager holds at the moment of the call.
     * It is called afresh each time because posting and the receiver's dismissal both change that
     * list.
     */
    private static List<Notification> notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theWorkerPostsAtARegisteredHourOnlyAndTheTapOpensTheFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set up before any push call, since later assertions compare against
        // ComponentUnits.PUSH_UNIT.
        ComponentUnits.init(app);
        // Granted up front, so the permission check made during registration finds it already
        // granted and starts no permission activity, as NotificationPermissionTest shows for the
        // helper.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-push").build());
        // Hour of the local clock, from 0 to 23. It chooses the checkbox to tick and is the hour
        // the posted title must name.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BuzzAdPush push = BuzzAdPush.getInstance();
        // A one-element array because the anonymous listener can capture only effectively final
        // locals, yet onSuccess must record that it ran.
        boolean[] registered = new boolean[1];
        push.registerWithDialog(activity, false, new BuzzAdPush.OnRegisterListener() {
            public void onSuccess() { registered[0] = true; }
            public void onCanceled() { }
        });
        // where the config stand-in has the consent UI on, the user agrees to it first
        if (ShadowDialog.getLatestDialog() instanceof PrivacyPolicyConsentDialog) {
            ShadowDialog.getLatestDialog().findViewById(com.zenvitec.buzzad.benefit.base.R.id.privacyAgreeButton).performClick();
        }
        // Waits until the latest dialog is the hours dialog, recognised by its checkbox container.
        // The consent dialog may come first, and the hours dialog appears only after asynchronous
        // work.
        await("the hours dialog", 20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.layoutNotiPlusCheckbox) != null);
        Dialog hours = ShadowDialog.getLatestDialog();
        ViewGroup options = hours.findViewById(R.id.layoutNotiPlusCheckbox);
        // the first box is "any time", then one for each hour the server offers (0 to 23)
        assertEquals(25, options.getChildCount());
        // The child index is hour + 1 because index 0 is the any-time box, so at 14:00 child 15 is
        // clicked and must end up checked.
        options.getChildAt(hour + 1).performClick();
        assertTrue(((CheckBox) options.getChildAt(hour + 1)).isChecked());
        hours.findViewById(R.id.positiveButton).performClick();
        await("the registration", 20000, () -> registered[0]);
        // Read from the repository rather than inferred from the listener, so the stored setting
        // is what gets checked.
        assertTrue(push.getPushRepository(activity).isPushEnabled());

        // The notification comes from work the registration scheduled, so the test polls until the
        // shadow manager holds one.
        await("the push of this hour", 20000, () -> !notifications(app).isEmpty());
        Notification posted = notifications(app).get(0);
        // The hour is concatenated as an int, so at hour 9 the expected title is "Rewards at 9:00"
        // with no leading zero.
        assertEquals("Rewards at " + hour + ":00", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New ads of " + ComponentUnits.PUSH_UNIT + " are waiting for you", posted.extras.getString(Notification.EXTRA_TEXT));

        // the tap: the receiver opens the push unit's feed and dismisses the push
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The content PendingIntent's saved intent must carry the receiver's open-feed action. The
        // receiver is then called directly with that intent instead of through a broadcast.
        assertEquals(PushNotificationReceiver.ACTION_OPEN_FEED, tap.getAction());
        new PushNotificationReceiver().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The activity class and the extra key are compared as plain strings, and the feed config
        // arrives as a Serializable extra.
        assertEquals("com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity", opened.getComponent().getClassName());
        FeedConfig feedConfig = (FeedConfig) opened.getSerializableExtra(
                "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_FEED_CONFIG");
        assertEquals(ComponentUnits.PUSH_UNIT, feedConfig.getUnitId());
        // An empty list after onReceive shows that the receiver cancelled the posted notification.
        assertTrue(notifications(app).isEmpty());

        // another hour only: the worker posts nothing now
        push.cancelNotificationWork(activity);
        // Scheduled work is cancelled first so that only the direct run below can post. (hour + 1)
        // % 24 wraps 23 to 0, so the single registered hour never equals the current one.
        push.setPushHours(activity, Collections.singletonList((hour + 1) % 24));
        // Built by hand with Runnable::run executors, so the worker's executor work runs
        // synchronously on the calling thread. The input data is empty and the remaining arguments
        // are null, since this run needs neither.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        ListenableFuture<ListenableWorker.Result> run = new NotificationWorker(app, parameters).startWork();
        await("the worker's run", 20000, run::isDone);
        // The run still reports success when the current hour is not registered; posting nothing
        // is not treated as a failure.
        assertEquals(ListenableWorker.Result.success(), run.get());
        assertTrue(notifications(app).isEmpty());
    }
}
