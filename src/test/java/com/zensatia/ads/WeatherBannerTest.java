/*
 * Starts local servers and passes their address through the app.local.server system property. It
 * then builds the weather activity and checks the ads container the activity fills. The expected
 * tree is ads, then an AdViewContainer, then a CaulyAdView whose inner view's first child is the
 * adapter's label.
 */
package com.zensatia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatia.ads.mediation.AdViewContainer;
import com.zensatia.ads.mediation.adapter.CaulyAdView;
import com.zensatia.information.activities.WeatherActivity;
import com.zensatia.widgetweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import local.server.LocalServers;

/** The weather screen's bottom banner walks the default networks and shows the first stand-in ad that loads. */
@RunWith(RobolectricTestRunner.class)
public class WeatherBannerTest {

    @Test
    public void weatherScreenShowsABanner() throws Exception {
        LocalServers servers = LocalServers.start(0);
        System.setProperty("app.local.server", LocalServers.address(servers));
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Runs the work the activity posted while loading its banner.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup ads = activity.findViewById(R.id.ads);
        AdViewContainer container = (AdViewContainer) ads.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof CaulyAdView);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        ViewGroup caulyView = (ViewGroup) banner.getChildAt(0);
        // The label text shows which adapter loaded, not just that some view was added.
        assertEquals("AD · Cauly", ((TextView) caulyView.getChildAt(0)).getText().toString());
    }
}
