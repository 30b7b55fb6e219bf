/*
 * Serves one product from a local HTTP server and configures slot "gift" with a single network and
 * its coupang.* keys. It then builds an AdManagerAdView on a fresh container and polls until
 * request and loaded events arrive. After checking the query and the rendered item, it clicks the
 * CTA twice: only the first click rewards and switches the CTA text.
 */
package com.zensatia.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zensatia.ads.mediation.adapter.coupang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A Coupang slot: the "coupang.*" keys reach the adapter (server address, CTA text), the product
 * server's item shows, the "coupang" property reads "1", and the first click gives a reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoupangSlotTest {

    /**
     * Kept in a field so tearDown stops the server even when an assertion fails.
     */
    private HttpServer server;
    /**
     * Set on the server's thread when the product request arrives.
     */
    private String query;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void productAdLoadsAndRewardsFirstClick() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = "{\"items\":[{\"title\":\"Kettle\",\"price\":\"12,900\",\"rocket\":true}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        // The app id and banner id become the request's query, as the assertion on query shows.
        AdManager.set("gift", AdManager.newConfigBuilder()
                .add("networks", "Coupang")
                .add("coupang.app.base_url", "http://127.0.0.1:" + server.getAddress().getPort())
                .add("coupang.app.base_path", "/ads")
                .add("coupang.app.id", "app-1")
                .add("coupang.banner.id", "slot-9")
                .add("coupang.banner.cta_reward_available", "Get a ticket")
                .add("coupang.banner.cta_reward_not_available", "Done")
                .build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewContainer container = new AdViewContainer(activity);
        // No load call follows, so the request starts from construction. The listeners set below
        // still catch it because events are delivered later.
        AdManagerAdView view = new AdManagerAdView(activity, "gift", container);
        final List<String> events = new ArrayList<>();
        view.setAdListener(new AdManagerAdView.AdListener() {
            public void onAdLoaded(String p) { events.add("loaded " + p); }
            public void onAdFailedToLoad(String p) { events.add("failed " + p); }
            public void onAdRequested(String p) { events.add("request " + p); }
            public void onAdClicked(String p) { events.add("click " + p); }
        });
        view.setRewardListener((platform, session) -> events.add("reward " + platform + " " + session.id));

        // Polls for up to 5 seconds, idling the main looper every 20 ms, until two events arrive.
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (events.size() < 2 && System.currentTimeMillis() < end);

        assertEquals("[request Coupang, loaded Coupang]", events.toString());
        assertEquals("app_id=app-1&slot_id=slot-9", query);
        // The "coupang" property reads "1" once that network's ad has loaded.
        assertEquals("1", view.getProperty("coupang"));
        TextView title = container.findViewById(R.id.native_ad_title);
        assertEquals("Kettle", title.getText().toString());
        TextView cta = container.findViewById(R.id.cta_text);
        assertEquals("Get a ticket", cta.getText().toString());

        View ctaArea = container.findViewById(R.id.native_ad_cta);
        // performClick is true only when a click listener ran.
        assertTrue(ctaArea.performClick());
        ctaArea.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click reports another click but no reward, and the reward's session id is
        // "coupang".
        assertEquals("[request Coupang, loaded Coupang, click Coupang, reward Coupang coupang, click Coupang]", events.toString());
        // After the reward, the CTA shows the reward-not-available text.
        assertEquals("Done", cta.getText().toString());
    }
}
