package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.widgetweather.activities.LockActivity;
import com.zensatia.widgetweather.widgets.WidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** LockActivity shows the board in lock-screen mode over the keyguard. */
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
        assertTrue(controller.get().getAdapter().getItemCount() > 2);
        controller.pause().stop().destroy();
        assertFalse(WidgetView.isLockScreenMode());
    }
}
