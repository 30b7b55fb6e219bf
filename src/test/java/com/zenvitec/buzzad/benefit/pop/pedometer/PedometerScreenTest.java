/*
 * Drives the pedometer through the real screen instead of through the API. It starts the pop's
 * content activity for the feed unit and finds the pedometer entry among the toolbar's menus by
 * its icon. It then turns the pedometer on with the switch and feeds two counter readings through
 * Robolectric's sensor manager. It checks what the views show at each step: the description, the
 * dashboard, the step text, the first milestone's state and the reward sheet. Every wait on work
 * the screen does in the background goes through await, which polls its condition.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.ComponentUnits;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The pedometer screen from the pop's content screen: the pop's toolbar shows the pedometer menu
 * (the pop's config has a pedometer), whose tap opens the pedometer over the feed; turned on
 * there, it shows today's steps as the step sensor (Robolectric's shadow sensor) counts them and
 * the unit's milestones; a reached one's tap gives its points in the reward sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PedometerScreenTest {
    /**
     * Supplies the ad server that gives the unit's milestones and answers the reward request.
     */
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void thePedometerMenuOpensThePedometerWhichCountsTheSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The units must be set up before the activity reads the feed unit's config. The user
        // profile gives the pedometer's requests a user id.
        ComponentUnits.init(app);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-screen").build());
        // The permission and a registered step counter are both set up before anything is turned
        // on, so enabling the pedometer can find the counter and listen to it.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(stepCounter);
        BuzzAdPopPedometer.deactivate(app);

        Intent content = new Intent(app, PopContentActivity.class).putExtra(PopContentActivity.EXTRA_UNIT_ID, ComponentUnits.FEED_UNIT);
        // setup() takes the activity through create, start and resume, so the toolbar's menus
        // already exist when they are searched.
        PopContentActivity screen = Robolectric.buildActivity(PopContentActivity.class, content).setup().get();
        pedometerMenu(screen.findViewById(R.id.toolbarMenuLayout)).performClick();
        // The menu click commits the fragment change asynchronously. Idling the main looper runs
        // it, so feedContainer holds the pedometer fragment on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pedometer = screen.getSupportFragmentManager().findFragmentById(R.id.feedContainer);
        assertTrue(pedometer instanceof PedometerFragment);
        View view = pedometer.requireView();
        // While the pedometer is off, the fragment shows its description layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutPedometerDescription).getVisibility());

        // the user turns it on: the unit's milestones come from the server, the dashboard shows
        SwitchCompat onOff = view.findViewById(R.id.switchPedometer);
        assertFalse(onOff.isChecked());
        onOff.performClick();
        LinearLayout milestones = view.findViewById(R.id.layoutPedometerProgress);
        // Turning it on fetches the milestones in the background. The await polls until the
        // progress layout has one child view per milestone, four in all.
        await("the milestones", () -> milestones.getChildCount() == 4);
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutPedometerDashboard).getVisibility());

        // the counter runs on from the device's start: its first value today is today's zero
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {52000f}).build());
        // Worked reading: the second value 53250 minus the first 52000 gives 1250 steps for today.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {53250f}).build());
        TextView steps = view.findViewById(R.id.textStepCount);
        // The dashboard formats the count with a grouping separator, so 1250 is shown as "1,250
        // steps".
        await("the steps", () -> "1,250 steps".equals(steps.getText().toString()));
        PedometerProgressView first = (PedometerProgressView) milestones.getChildAt(0);
        // At 1250 steps the first milestone counts as reached but not yet claimed, so its view
        // offers the reward.
        assertEquals(PedometerProgressView.ProgressState.REWARD_AVAILABLE, first.getState());

        // a tap on the reached milestone asks for its points; the reward sheet tells them
        first.performClick();
        // The reward request is asynchronous. The sheet is looked up by its tag once it has been
        // added.
        await("the reward sheet", () -> screen.getSupportFragmentManager().findFragmentByTag(PedometerRewardBottomSheet.Companion.getTAG()) != null);
        View sheet = screen.getSupportFragmentManager().findFragmentByTag(PedometerRewardBottomSheet.Companion.getTAG()).requireView();
        assertEquals("Milestone reached!", ((TextView) sheet.findViewById(R.id.textPedometerRewardTitle)).getText().toString());
        // Once the reward is given, the same milestone view moves from REWARD_AVAILABLE to
        // COMPLETED.
        assertEquals(PedometerProgressView.ProgressState.COMPLETED, first.getState());
        // Deactivates again so the pedometer's state does not carry into later tests.
        BuzzAdPopPedometer.deactivate(app);
    }

    /** The toolbar's menu that shows the pedometer's icon. */
    private static View pedometerMenu(ViewGroup menus) {
        // Each menu child holds an imageMenuItem. The pedometer's entry is the one whose drawable
        // was created from the pedometer icon resource, and the first match is returned.
        for (int i = 0; i < menus.getChildCount(); i++) {
            ImageView icon = menus.getChildAt(i).findViewById(R.id.imageMenuItem);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.bz_ic_menu_pedometer) return menus.getChildAt(i);
        }
        // Fails the test with a clear message instead of returning null, which would otherwise
        // turn into a NullPointerException at the click.
        throw new AssertionError("the toolbar has no pedometer menu");
    }
}
