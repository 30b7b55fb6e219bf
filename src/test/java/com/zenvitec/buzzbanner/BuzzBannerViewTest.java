/*
 * Drives one BuzzBannerView through three onResume calls, each of which is a load, with a listener
 * that logs every callback into calls in order. The first load has no config, the second has a
 * placement, and the third runs after StubAds is switched to fail. Each assertion therefore reads
 * the next entry of the same list. tearDown resets StubAds so the fail mode does not reach other
 * tests.
 */
package com.zenvitec.buzzbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adstub.StubAds;

/**
 * The feed's banner: without a placement it fails at once; with one it loads the SDK's banner for
 * it; a load with no ad fails as a no-ad error.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzBannerViewTest {
    @After
    public void tearDown() {
        StubAds.resetAll();
    }

    @Test
    public void loadsForItsPlacementAndFailsWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BuzzBannerView view = new BuzzBannerView(activity);
        activity.setContentView(view);
        List<String> calls = new ArrayList<>();
        List<AdError> errors = new ArrayList<>();
        view.setBuzzBannerViewListener(new BuzzBannerViewListener() {
            @Override
            public void onLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onFailed(AdError adError) {
                calls.add("failed " + adError.getErrorMessage());
                errors.add(adError);
            }

            @Override
            public void onClicked() {
                calls.add("clicked");
            }
        });

        // With no config set, the failure is reported synchronously: the list is checked without
        // idling the looper.
        view.onResume();
        assertEquals("[failed PlacementId is not set.]", calls.toString());

        view.setBuzzBannerConfig(new BuzzBannerConfig.Builder().placementId("feed-bottom").build());
        view.onResume();
        // The loaded result arrives only after the main looper is idled, so it is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed PlacementId is not set., loaded]", calls.toString());
        // The banner's first child is a text view holding the placement id, and clicking it
        // reaches onClicked as the third entry.
        ViewGroup banner = (ViewGroup) view.getChildAt(0);
        assertEquals("AD · ADCash feed-bottom", ((TextView) banner.getChildAt(0)).getText().toString());
        banner.getChildAt(0).performClick();
        assertEquals("clicked", calls.get(2));

        StubAds.setMode("ADCash", StubAds.Mode.FAIL);
        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // The indices are calls.get(3) and errors.get(1) because the first error came from the
        // missing placement.
        assertEquals("failed no-ad", calls.get(3));
        assertTrue(errors.get(1).isNoAdError());
    }
}
