/*
 * Checks that RemoteConfig needs an update only until its first successful fetch. The fetched
 * values are kept in shared preferences under the unit id, so a second RemoteConfig built from the
 * same params reuses them without a request. The server's request count is the measure throughout
 * and must stay at 1 after repeated updates and every read.
 */
package com.zenvitec.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import local.config.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The remote config is fetched once and then read from its cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = ConfigServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchesOnceThenReadsFromCache() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigParams params = new ConfigParams.Builder("app-17", server.getBaseUrl())
                .unitId(4242L)
                .ifa("ifa-17")
                .sdkName("BuzzAdBenefit")
                .sdkVersion("3.31.2")
                .sdkVersionCode(43105)
                .build();
        RemoteConfig remoteConfig = new RemoteConfig(app, params);
        assertTrue(remoteConfig.isUpdateRequired());
        // Before any fetch, the default passed in is returned.
        assertEquals(0L, remoteConfig.getLong("buzzad_pop_preview_interval_min", 0L));

        // blockingAwait waits on the test thread for the Completable to finish, so the request
        // count is final when it is read.
        remoteConfig.update().blockingAwait();
        assertEquals(1, server.getRequestCount());
        assertFalse(remoteConfig.isUpdateRequired());

        // Within the update interval: no request, for this RemoteConfig or a new one of the unit.
        remoteConfig.update().blockingAwait();
        // again shares only the application and the params with remoteConfig, so it can find the
        // earlier fetch only through storage.
        RemoteConfig again = new RemoteConfig(app, params);
        again.update().blockingAwait();
        assertEquals(1, server.getRequestCount());

        // 4242: even, a multiple of 3, 4242 % 60 = 42
        assertTrue(again.getBoolean("buzzad_feed_roulette_enabled", false));
        assertTrue(again.getBoolean("buzzad_feed_bottom_banner_enabled", false));
        assertEquals(43L, again.getLong("buzzad_pop_preview_interval_min", 0L));
        // Compared with a 1e-9 tolerance because the value is a double.
        assertEquals(1.2, again.getDouble("buzzad_pop_base_reward_multiplier", 1.0), 1e-9);
        assertEquals("app-17-4242-bottom", again.getString("buzzad_feed_bottom_banner_placement_id", ""));
        // A key that was never fetched yields the default passed in.
        assertEquals("absent", again.getString("no_such_key", "absent"));
        // The cache is the "configPrefs-v2" preferences keyed by the unit id as a string, and its
        // stored text holds the fetched placement id.
        String stored = app.getSharedPreferences("configPrefs-v2", Context.MODE_PRIVATE).getString("4242", "");
        assertTrue(stored, stored.contains("app-17-4242-bottom"));
        // None of the reads made a request.
        assertEquals(1, server.getRequestCount());
    }
}
