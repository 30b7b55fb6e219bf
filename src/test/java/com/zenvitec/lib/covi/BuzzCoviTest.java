/*
 * Loads BuzzCovi video ads from the local VAST server, whose base URL is passed through the
 * vast.server system property. Each test calls load with a pcode and an age, then checks which
 * listener callback fired: a parsed ad, or an error typed INVALID_PARAMETER, NO_FILL or UNKNOWN.
 * The loaded and failed references collect the callbacks. They start empty for every test because
 * JUnit creates a new instance for each test method.
 */
package com.zenvitec.lib.covi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import local.vast.VastServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Video ads loaded through BuzzCovi, as the reward-ad component asks for them, from the VAST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuzzCoviTest {
    private VastServer server;
    private final AtomicReference<BuzzCoviVideoAd> loaded = new AtomicReference<>();
    private final AtomicReference<BuzzCoviVideoAdError> failed = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = new VastServer(0);
        server.start();
        System.setProperty("vast.server", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("vast.server");
        server.stop();
    }

    @Test
    public void loadsTheAdParsedFromTheServer() throws Exception {
        load("pc7", 30);
        assertNotNull(loaded.get());
        assertEquals("sports video for pc7", loaded.get().getTitle());
        assertEquals("Open sports", loaded.get().getCta());
    }

    @Test
    public void aMissingParameterIsAnInvalidParameterError() throws Exception {
        // An empty pcode is refused as an invalid parameter.
        load("", 30);
        assertEquals(BuzzCoviVideoAdError.ErrorType.INVALID_PARAMETER, failed.get().getType());
    }

    @Test
    public void noAdForTheAudienceIsANoFillError() throws Exception {
        // Only the age differs from the loading case, 12 instead of 30, and the server has no ad
        // for that audience.
        load("pc7", 12);
        assertEquals(BuzzCoviVideoAdError.ErrorType.NO_FILL, failed.get().getType());
    }

    @Test
    public void anErrorStatusFromTheServerIsAnUnknownError() throws Exception {
        // The "/moved" path makes the server answer with an error status instead of an ad.
        System.setProperty("vast.server", server.getBaseUrl() + "/moved");
        load("pc7", 30);
        assertEquals(BuzzCoviVideoAdError.ErrorType.UNKNOWN, failed.get().getType());
    }

    /**
     * Starts the load, then waits up to 500 rounds of idling the main looper and sleeping 20 ms,
     * about 10 seconds in all, because the callbacks may be posted to the main thread. The test
     * fails if neither callback has fired by then.
     */
    private void load(String pcode, int age) throws InterruptedException {
        // The campaign id, the sports category, the ad id and the gender are the same in every
        // test; only the pcode and the age vary.
        new BuzzCovi().loadAd("campaign-1",
                new BuzzCoviConfig(BuzzCoviConfig.AutoPlay.ENABLED, pcode, "sports"),
                new BuzzCoviProfile("ad-id-1", BuzzCoviProfile.Gender.MALE, age),
                new BuzzCovi.BuzzCoviAdLoadListener() {
                    @Override public void onLoaded(BuzzCoviVideoAd videoAd) { loaded.set(videoAd); }
                    @Override public void onError(BuzzCoviVideoAdError videoAdError) { failed.set(videoAdError); }
                });
        for (int i = 0; i < 500 && loaded.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(loaded.get() != null || failed.get() != null);
    }
}
