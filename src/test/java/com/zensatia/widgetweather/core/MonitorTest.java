/*
 * Starts the monitor service from the intent that the app's install setup queues, then checks
 * three effects of creating it. The first is a receiver registered for the screen actions and the
 * clock's alarm alert. The second is an alarm about an hour ahead that targets the service-check
 * receiver. The third is a foreground notification. Installed.createProviders must run before
 * getNextStartedService, because the monitor is built from the intent that call leaves on the
 * application's started-service queue. All checks read Robolectric shadow state right after
 * create() returns.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.widgetweather.Installed;
import com.zensatia.widgetweather.receivers.AlarmReceiverForServiceCheck;
import com.zensatia.widgetweather.receivers.WakeupReceiver;
import com.zensatia.widgetweather.services.ScreenOnMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/** The monitor registers its receivers, schedules its hourly check and runs in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void monitorRegistersReceiversAndSchedulesItsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Installed.createProviders(app);
        Intent started = shadowOf(app).getNextStartedService();
        ScreenOnMonitor monitor = Robolectric.buildService(ScreenOnMonitor.class, started).create().get();

        boolean wakeup = false, alarm = false;
        // Each registered receiver can set either flag. The wakeup flag needs one WakeupReceiver
        // whose single filter holds all three screen actions. The alarm flag accepts the clock's
        // alert action on any receiver's filter.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof WakeupReceiver
                    && w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON)
                    && w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)
                    && w.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT)) wakeup = true;
            if (w.getIntentFilter().hasAction("com.android.deskclock.ALARM_ALERT")) alarm = true;
        }
        assertTrue(wakeup);
        assertTrue(alarm);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(next);
        // The tolerance is one minute either way: a trigger anywhere from now + 3,540,000 ms to
        // now + 3,660,000 ms passes, so the time the test spends between scheduling and this line
        // does not matter.
        long inAnHour = System.currentTimeMillis() + 60 * 60 * 1000L;
        assertTrue(Math.abs(next.getTriggerAtMs() - inAnHour) < 60 * 1000L);
        assertEquals(AlarmReceiverForServiceCheck.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

        assertNotNull(shadowOf(monitor).getLastForegroundNotification());
        // The monitor must have gone foreground with notification id 1, not just any id.
        assertEquals(1, shadowOf(monitor).getLastForegroundNotificationId());
    }
}
