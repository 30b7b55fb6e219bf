/*
 * Runs one in-stream ad through initialize, load, impression and click against a local RfpServer,
 * judging what the SDK sent by the server's log of request paths. The server's base URL reaches
 * the SDK through the rfp.server system property, which is set and cleared around each test.
 * waitFor awaits each asynchronous step and idles Robolectric's main looper between polls.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.rfp.RfpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.rfp.core.RfpAdLoader;
import app.rfp.core.model.AdDisplayInfo;
import app.rfp.core.model.AdTrackingInfo;
import app.rfp.core.net.SentEventRegistry;
import app.rfp.core.net.SentUrlRegistry;

/** In-stream ads loaded from the local stand-in server, with impression and click tracked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InStreamAdTest {
    private RfpServer server;
    private final List<AdDisplayInfo> loaded = new ArrayList<>();
    private final List<String> clicked = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new RfpServer(0);
        server.start();
        System.setProperty("rfp.server", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Cleared before stop, so a failing stop cannot leave the property set for later tests.
        System.clearProperty("rfp.server");
        server.stop();
    }

    @Test
    public void loadsAdsAndTracksImpressionAndClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RfpAdLoader.initialize(app, "media42");
        waitFor(() -> RfpAdLoader.isReady(app));

        InStreamAdApi api = RfpAdLoader.createInstreamAd(app, "spot7");
        api.setListener(new InStreamAdListener() {
            @Override public void onAdClicked(String redirectUrl) { clicked.add(redirectUrl); }
            @Override public void onAdsLoaded(List<? extends AdDisplayInfo> ads) { loaded.addAll(ads); }
            @Override public void onAdsLoadedFail(String errorMessage) { throw new AssertionError(errorMessage); }
        });
        api.loadAd();
        waitFor(() -> !loaded.isEmpty());
        AdDisplayInfo ad = loaded.get(0);
        assertEquals("Ad 1 of spot7", ad.getTitle());
        // This is a prefix match, so ad_type=5 and adspot_id=spot7 must open the query, in that
        // order.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("/ad?ad_type=5&adspot_id=spot7")));

        api.trackImpression(ad);
        // Each beacon must arrive exactly once; matching is by prefix, so the ad id must lead the
        // query.
        waitFor(() -> count("/imp?ad_id=spot7-0-0") == 1 && count("/tp_imp?ad_id=spot7-0-0") == 1);
        // the SDK records a send only after its request returns, on the sending thread
        AdTrackingInfo tracking = (AdTrackingInfo) ad;
        // Without this wait, the repeat call below could run before the first send was recorded,
        // and the single-send checks would prove nothing.
        waitFor(() -> SentEventRegistry.wasSent(tracking) && Arrays.stream(tracking.getImpressionUrls()).allMatch(SentUrlRegistry::wasSent));
        // Same ad again: the 300 ms sleep and the idle give any extra send time to arrive before
        // both counts must still be 1.
        api.trackImpression(ad);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("/imp?ad_id=spot7-0-0"));
        assertEquals(1, count("/tp_imp?ad_id=spot7-0-0"));

        api.handleClick(ad);
        // This is read at once after handleClick, so onAdClicked must run before handleClick
        // returns.
        assertEquals(server.getBaseUrl() + "/landing?ad_id=spot7-0-0", clicked.get(0));
        // Robolectric records the activity instead of opening it; its data is the click-tracking
        // URL, not the landing page.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Uri click = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("/click", click.getPath());
        assertEquals("spot7-0-0", click.getQueryParameter("ad_id"));
        HttpURLConnection browser = (HttpURLConnection) new URL(click.toString()).openConnection();
        // Not following the redirect exposes the 302 and its Location; this request is also the
        // one /click counted below.
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        assertEquals(clicked.get(0), browser.getHeaderField("Location"));
        assertEquals(1, count("/click?ad_id=spot7-0-0"));
    }

    private long count(String prefix) {
        return server.getRequests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /**
     * At most 500 rounds of idle plus a 20 ms sleep, about 10 s; the final assert fails the test
     * on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
