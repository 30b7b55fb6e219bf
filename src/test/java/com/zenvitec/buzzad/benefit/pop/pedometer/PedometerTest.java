/*
 * Exercises the pedometer's API directly, without any screen. The test activates it for a unit,
 * injects counter readings through Robolectric's sensor manager and reads back the step count, the
 * target and the rewardable milestone. It then requests the reward and checks both the returned
 * milestone and the event the ad server recorded. The sequence matters: activation must complete
 * before readings arrive, and the bus observer is registered before any reading so that it sees
 * every step event.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.ComponentUnits;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent;
import com.zenvitec.lib.rxbus.RxBus;
import com.zenvitec.pedometer.Pedometer;
import com.zenvitec.pedometer.model.Milestone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * The pop's pedometer on the step sensor (Robolectric's shadow sensor): activated for a unit, it
 * takes the unit's milestones from the ad-server stand-in; the day's steps reach the first
 * milestone, which the server then rewards once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PedometerTest {
    /**
     * The milestones and the reward both come from this server. Its events list is used to confirm
     * the reward call.
     */
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void stepsReachAMilestoneAndItsRewardIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentUnits.init(app);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-walk").build());
        // The activity-recognition permission and a step-counter sensor are both in place before
        // activation, so the pedometer can attach to the counter.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(stepCounter);

        TestObserver<Void> activation = BuzzAdPopPedometer.activate(app, "unit-walk").test();
        // activate returns a Completable that runs in the background. The test polls until it
        // terminates and then asserts it completed rather than errored.
        await("the activation", () -> activation.isTerminated());
        activation.assertComplete();
        assertTrue(BuzzAdPopPedometer.isActivated());
        List<Milestone> milestones = BuzzAdPopPedometer.getMilestones();
        assertEquals(4, milestones.size());
        assertEquals(1000L, milestones.get(0).getStep());

        // Registered before the first reading so the observer collects every step event published
        // from here on.
        TestObserver<PedometerStepEvent> steps = RxBus.INSTANCE.register(PedometerStepEvent.class).test();
        // the counter runs on from the device's start: its first value today is today's zero
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {52000f}).build());
        // 52600 minus the first reading of 52000 gives 600 steps. That is below the first
        // milestone of 1000, so nothing is rewardable yet and 1000 is still the target.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {52600f}).build());
        assertEquals(600L, BuzzAdPopPedometer.getStepCount());
        assertNull(BuzzAdPopPedometer.getRewardableMilestone());
        assertEquals(1000L, BuzzAdPopPedometer.getTargetMilestone().getStep());

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {53250f}).build());
        // Index 2 is the third value the observer received. It is expected to carry 1250 steps,
        // which is 53250 minus 52000.
        steps.assertValueAt(2, new PedometerStepEvent(1250L));
        Milestone reached = BuzzAdPopPedometer.getRewardableMilestone();
        assertEquals(1000L, reached.getStep());
        assertTrue(reached.getReached());
        assertFalse(reached.getRewarded());
        // With 1000 reached, the target moves on to the next milestone, 3000.
        assertEquals(3000L, BuzzAdPopPedometer.getTargetMilestone().getStep());

        // requestReward emits the updated milestone. Its point value is taken from the reply, so
        // the expected server event does not assume an amount.
        TestObserver<Milestone> reward = BuzzAdPopPedometer.requestReward().test();
        await("the reward", () -> reward.isTerminated());
        Milestone rewarded = reward.values().get(0);
        assertTrue(rewarded.getRewarded());
        String point = String.valueOf(rewarded.getPoint());
        // The server records the user, today's key, the milestone's step and the points, separated
        // by spaces.
        assertTrue(adServer.get().events.contains("pedometer-reward user-walk " + Pedometer.today() + " 1000 " + point));
        assertTrue(BuzzAdPopPedometer.getMilestones().get(0).getRewarded());
        // After the reward the stored first milestone is marked rewarded, so no milestone is
        // rewardable. The day's 1250 steps are also kept in the history under today's key.
        assertNull(BuzzAdPopPedometer.getRewardableMilestone());
        assertEquals(Long.valueOf(1250L), BuzzAdPopPedometer.getStepHistory().get(Pedometer.today()));
    }
}
