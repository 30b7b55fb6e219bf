/*
 * Subclasses AdActivity to put a single FrameLayout slot in the content and load a banner into it.
 * It checks the loaded adapter, the stored properties and what destroying the banner does. StubAds
 * is reset before the activity is built.
 */
package com.zensatia.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zensatia.ads.mediation.adapter.CaulyAdView;
import com.zensatia.widgetweather.activities.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adstub.StubAds;

/** AdActivity's banner walks the default network list (AdConfig.networkNames) to the first adapter that loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdActivityTest {

    /**
     * Exposes the protected getAdProperty and destroyAdView to the test.
     */
    public static class BannerActivity extends AdActivity {
        static final int SLOT = 0x7f0f0001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout banner = new FrameLayout(this);
            banner.setId(SLOT);
            // The slot is in the content before loadAd receives its id.
            setContentView(banner);
            AdActivity.initAds(this);
            loadAd(SLOT);
        }

        @Override
        protected String getAdUnitId() {
            return "test-banner";
        }

        @Override
        protected AdManager.Extras createExtras() {
            // The "margin" extra is read back through getAdProperty in the test.
            return AdManager.newConfigBuilder().add("margin", "50").build();
        }

        String property(String key) {
            return getAdProperty(key);
        }

        void destroyBanner() {
            destroyAdView(SLOT);
        }
    }

    @Test
    public void bannerLoadsIntoItsContainer() {
        StubAds.resetAll();
        BannerActivity activity = Robolectric.buildActivity(BannerActivity.class).setup().get();
        // Runs the posted load work, so the container holds its adapter view.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout slot = activity.findViewById(BannerActivity.SLOT);
        AdViewContainer container = (AdViewContainer) slot.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof CaulyAdView);
        assertEquals("50", activity.property("margin"));
        // The "cauly" property reads "1" once that adapter has loaded.
        assertEquals("1", activity.property("cauly"));

        activity.destroyBanner();
        // Destroying hides the slot and removes the adapter view from its container.
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}
