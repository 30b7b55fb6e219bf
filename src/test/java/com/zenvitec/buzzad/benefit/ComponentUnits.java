/*
 * Brings the component up once per JVM with feed, push and pop units, then checks that the push
 * config is present. init does nothing when BuzzAdBenefit is already initialized, skipping both
 * WorkManager and the component setup. WorkManager.initialize may only be called once per process,
 * so this guard is needed. The assertion runs on every call.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig;

/**
 * The component as an app that uses its push (and pop, with its pedometer) units sets it up: BuzzAdBenefit.init with
 * those unit configs, WorkManager started as the app's start-up does. The tests of these units
 * run in a JVM of their own (pom.xml's "component-units" run), so this config is the one the
 * process's component has.
 */
public final class ComponentUnits {
    /**
     * Ids the tests read back. For example, PopTest expects FEED_UNIT on the pop's content intent.
     */
    public static final String APP_ID = "app-units";
    public static final String FEED_UNIT = "unit-feed";
    public static final String PUSH_UNIT = "unit-push";
    public static final String POTTO_UNIT = "unit-potto";
    public static final String PEDOMETER_UNIT = "unit-pedometer";

    private ComponentUnits() {
    }

    public static void init(Application app) {
        if (!BuzzAdBenefit.isInitialized()) {
            // WorkManager is initialized before the component, with this process's name as its
            // default process.
            WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
            BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder(app)
                    .setAppId(APP_ID)
                    .setDefaultFeedConfig(new FeedConfig.Builder(FEED_UNIT).build())
                    .addUnitConfig(new PushConfig.Builder(PUSH_UNIT).build())
                    .addUnitConfig(new PopConfig.Builder(new FeedConfig.Builder(FEED_UNIT).build())
                            .pottoConfig(new PottoConfig.Builder(POTTO_UNIT).build())
                            .pedometerConfig(new PedometerConfig.Builder(app, PEDOMETER_UNIT).build())
                            .build())
                    .build());
        }
        // Because this runs even when init was skipped, a component brought up elsewhere without a
        // push unit fails here.
        assertNotNull("the component runs with the push unit", BuzzAdBenefitBase.getInstance().getConfig().getPushConfig());
    }
}
