/*
 * Calls WakeupReceiver.onReceive with screen and camera intents and checks whether LockActivity
 * was started. setUp builds a baseline in which a screen-off always starts it. That baseline
 * zeroes the receiver's two static times by reflection, grants the overlay permission, sets lock
 * to "0" and sets no recent call. Each test then changes one input and expects a start or a skip.
 * The screen helper returns the next started activity, which is null when the receiver skipped.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.zensatia.widgetweather.activities.LockActivity;
import com.zensatia.widgetweather.receivers.WakeupReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import app.util.WidgetUtils;

/** WakeupReceiver starts LockActivity on screen on/off, except where its rules say to skip. */
@RunWith(RobolectricTestRunner.class)
public class WakeupReceiverTest {
    private Application app;
    @Before
    public void setUp() throws Exception {
        // the receiver keeps its camera and screen-on times in static fields
        for (String name : new String[]{"lastScreenOnTime", "lastCameraStartTime"}) {
            // The names must match the receiver's static fields exactly, or setup fails with
            // NoSuchFieldException. set(null, …) works only because they are static.
            java.lang.reflect.Field f = WakeupReceiver.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, 0L);
        }
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_lock", "0").commit();
        WidgetUtils.putPrefLong(app, "LAST_PHONECALL_TIME", 0);
        // Clears activities left by earlier tests, so a null from screen() means this call started
        // nothing.
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent screen(String action) {
        new WakeupReceiver().onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffStartsLockActivity() {
        Intent started = screen(Intent.ACTION_SCREEN_OFF);
        assertNotNull(started);
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_SCREEN_OFF, started.getAction());
        assertEquals(false, started.getBooleanExtra("SCREEN_ON", true));
        // The receiver has no activity of its own, so the start must carry NEW_TASK; it must also
        // keep the lock screen out of recents.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
        assertTrue(WidgetUtils.getPrefLong(app, "LAST_WAKEUP_TIME", 0) > 0);
    }

    @Test
    public void recentCallSkips() {
        // A call one minute ago must make the screen-off skip.
        WidgetUtils.putPrefLong(app, "LAST_PHONECALL_TIME", System.currentTimeMillis() - 60_000);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void callEndedAsIntIsReadAndDoesNotSkip() {
        // The same key is written as an int. The screen-off must still start the activity, so the
        // receiver's read must cope with either stored type.
        WidgetUtils.putPrefInt(app, "LAST_PHONECALL_TIME", 0);
        assertNotNull(screen(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void cameraStartSkipsTheNextTwoSeconds() {
        // The camera-start broadcast only sets the static camera time; the screen-off that follows
        // at once falls in its skip window.
        new WakeupReceiver().onReceive(app, new Intent("com.sec.android.app.camera.ACTION_CAMERA_START"));
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void lockTimeoutThrottles() {
        // With lock "1", a wakeup 1 minute ago is throttled and one 11 minutes ago is not, so the
        // interval lies between those two; the test pins it no closer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_lock", "1").commit();
        WidgetUtils.putPrefLong(app, "LAST_WAKEUP_TIME", System.currentTimeMillis() - 60_000);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        WidgetUtils.putPrefLong(app, "LAST_WAKEUP_TIME", System.currentTimeMillis() - 11 * 60_000);
        assertNotNull(screen(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void nothingBeforeAVersionIsProcessed() {
        WidgetUtils.putPrefInt(app, "PROCESSED_VERSION_CODE", -1);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // The wakeup time is written even though nothing starts, so it is recorded before the
        // version check stops the start.
        assertTrue(WidgetUtils.getPrefLong(app, "LAST_WAKEUP_TIME", 0) > 0);
    }

    @Test
    public void screenOnIsMarkedAsScreenOn() {
        // Screen-on must set SCREEN_ON true, the opposite of the screen-off case.
        Intent started = screen(Intent.ACTION_SCREEN_ON);
        assertEquals(true, started.getBooleanExtra("SCREEN_ON", false));
        // a second screen-on within 2 s is a duplicate
        assertNull(screen(Intent.ACTION_SCREEN_ON));
    }
}
