/*
 * Checks LockActivity two ways. Built from a screen-off intent, it must turn on lock-screen mode
 * on WidgetView, ask to show when locked and fill its adapter past the two spacer rows, then clear
 * the mode on destroy. With the providers and the screen monitor running, it must start
 * LockerViewService, whose view attaches to a window and hides while a call rings.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.widgetweather.Installed;
import com.zensatia.widgetweather.activities.LockActivity;
import com.zensatia.widgetweather.services.LockerViewService;
import com.zensatia.widgetweather.services.ScreenOnMonitor;
import com.zensatia.widgetweather.views.LockerView;
import com.zensatia.widgetweather.widgets.WidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** LockActivity shows the board in lock-screen mode over the keyguard, and the overlay locker. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetStatics();
    }

    @Test
    public void showsTheBoardInLockScreenMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class)
                .setAction(Intent.ACTION_SCREEN_OFF).putExtra("SCREEN_ON", false);
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WidgetView.isLockScreenMode());
        assertTrue(shadowOf(controller.get()).getShowWhenLocked());
        // More than 2 means at least one widget row besides the two spacers.
        assertTrue(controller.get().getAdapter().getItemCount() > 2);
        controller.pause().stop().destroy();
        // Checked after destroy because the flag is static on WidgetView and outlives the
        // activity.
        assertFalse(WidgetView.isLockScreenMode());
    }

    @Test
    public void attachesTheLockerThatACallHides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the manifest's providers before any service is built, as a device would.
        Installed.createProviders(app);
        // Takes the start request the application made at start-up, which is ScreenOnMonitor, and
        // creates that service from it.
        Robolectric.buildService(ScreenOnMonitor.class, shadowOf(app).getNextStartedService()).create();
        Robolectric.buildActivity(LockActivity.class, new Intent(app, LockActivity.class).setAction(Intent.ACTION_SCREEN_OFF)).setup();
        // The next start request after the monitor's.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockerViewService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(LockerViewService.class, started).create().startCommand(0, 1);
        assertTrue(LockerView.getCurrentView().isAttachedToWindow());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The visibility is read with no idle, so hiding must happen as soon as the shadow reports
        // the ringing state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(View.GONE, LockerView.getCurrentView().getVisibility());
        // Dismisses the attached view so it does not remain for later tests.
        LockerView.getCurrentView().dismiss();
    }
}
