/*
 * Drives the app's broadcast receivers and two services by calling onReceive, onMessageReceived or
 * startCommand directly. Each test then reads the effect from shared preferences, the AlarmManager
 * or NotificationManager shadows, or the application's started-service queue. The data-usage test
 * follows one chain: the scheduler queues an alarm, the alarm's saved intent is delivered to
 * AlarmReceiver, and that receiver starts the save service. setUp empties the started-service
 * queue so that each getNextStartedService returns what the current test started.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.zensatia.widgetweather.receivers.AlarmReceiver;
import com.zensatia.widgetweather.receivers.BootUpReceiver;
import com.zensatia.widgetweather.receivers.CallReceiver;
import com.zensatia.widgetweather.receivers.NotificationPublisher;
import com.zensatia.widgetweather.services.MobileDataUsageSaveService;
import com.zensatia.widgetweather.services.ScreenOnMonitor;
import com.zensatia.widgetweather.services.WFirebaseMessagingService;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import app.storage.AlarmScheduler;
import app.util.WidgetUtils;

/** Call times, the data-usage alarm, boot, the notification publisher and the FCM revive. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Pops every queued service intent until null, so a later getNextStartedService sees only
        // the service the test's own receiver starts.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    /**
     * Builds the phone-state broadcast with the call state as its only extra, the shape
     * CallReceiver is given by the system.
     */
    private static Intent callState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    @Test
    public void callReceiverRecordsCallTimes() {
        new CallReceiver().onReceive(app, callState(TelephonyManager.EXTRA_STATE_RINGING));
        // Ringing must store the current time; up to 5 seconds of test runtime is allowed.
        assertTrue(System.currentTimeMillis() - WidgetUtils.getPrefLong(app, "LAST_PHONECALL_TIME", 0) < 5000);
        new CallReceiver().onReceive(app, callState(TelephonyManager.EXTRA_STATE_IDLE));
        // Idle must reset the time to 0. The -1 default tells a stored 0 apart from a missing key.
        assertEquals(0, WidgetUtils.getPrefLong(app, "LAST_PHONECALL_TIME", -1));
    }

    @Test
    public void dataUsageAlarmIsForTheFirstOfNextMonth() {
        AlarmScheduler.getInstance().scheduleNextMonthAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // LocalDate takes only the calendar day in the default zone, so the time of day the alarm
        // is set for is not checked.
        LocalDate day = new LocalDate(alarm.getTriggerAtMs());
        // Run on the 20th of any month, this is the 1st of the next month; in December, plusMonths
        // rolls to January of the next year.
        LocalDate expected = new LocalDate().plusMonths(1).withDayOfMonth(1);
        assertEquals(expected, day);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());

        // Delivering the saved intent directly plays the part of the alarm firing, without
        // advancing any clock.
        new AlarmReceiver().onReceive(app, intent);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MobileDataUsageSaveService.class.getName(), service.getComponent().getClassName());
        // The service must get the what extra as 333, the same value the next test starts it with.
        assertEquals(333, service.getIntExtra("what", 0));
    }

    @Test
    @Config(instrumentedPackages = "app.storage") // its System.currentTimeMillis follows SystemClock
    public void aSaveInDecemberMakesJanuaryDue() {
        long december = new LocalDateTime(2099, 12, 15, 12, 0).toDateTime().getMillis();
        WidgetUtils.putPrefLong(app, "DATA_USAGE_SAVE_LAST_TIME_KEY", december);
        // The last save is mid-December and the clock is set 31 days later, in mid-January of the
        // next year, so the month changes across a year boundary.
        SystemClock.setCurrentTimeMillis(december + 31 * 24 * 60 * 60 * 1000L);
        Robolectric.buildService(MobileDataUsageSaveService.class, new Intent().putExtra("what", 333)).create().startCommand(0, 1);
        // Only a change of the stored time is checked, not its new value.
        assertNotEquals(december, WidgetUtils.getPrefLong(app, "DATA_USAGE_SAVE_LAST_TIME_KEY", 0));
    }

    @Test
    public void bootStartsTheMonitor() {
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ScreenOnMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationPublisherPostsTheNotification() {
        // The value under notification-id is the String "tag" and the value under notification-tag
        // is the int 7. getNotification looks up by tag then id, so the lookup passes only when
        // the publisher posts with "tag" as the tag and 7 as the id.
        Notification notification = new NotificationCompat.Builder(app, "widget_weather_channel")
                .setContentTitle("title").build();
        Intent intent = new Intent(app, NotificationPublisher.class)
                .putExtra("notification", notification)
                .putExtra("notification-id", "tag")
                .putExtra("notification-tag", 7);
        new NotificationPublisher().onReceive(app, intent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("tag", 7));
    }

    @Test
    public void fcmReviveStartsTheMonitor() {
        WFirebaseMessagingService service = Robolectric.buildService(WFirebaseMessagingService.class).create().get();
        // A data message whose type is revive must start the monitor; no other field is set.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("type", "revive").build());
        assertEquals(ScreenOnMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
