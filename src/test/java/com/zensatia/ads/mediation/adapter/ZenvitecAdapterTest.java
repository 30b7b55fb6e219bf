package com.zensatia.ads.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdManagerAdView;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.AdViewContainer;
import com.zensatia.ads.mediation.adapter.zenvitec.InterstitialActivity;
import com.zensatia.ads.mediation.adapter.zenvitec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import local.buzzad.AdServer;

/**
 * A ZenvitecR slot through the mediation core, against the component's ad-server stand-in: the ad
 * binds its texts and CTA, its impression and click reach the server, and the click's reward comes
 * back to the slot; a unit with no ads walks on to the next network; the interstitial shows its ad
 * in its own activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvitecAdapterTest {
    private AdServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private AdViewContainer slot(String networks) {
        AdManager.set("gift", AdManager.newConfigBuilder()
                .add("networks", networks)
                .add("zenvitecr.app.id", "app-1")
                .add("zenvitecr.banner.id", "unit-r")
                .build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewContainer container = new AdViewContainer(activity);
        activity.setContentView(container);
        AdManagerAdView view = new AdManagerAdView(activity, "gift", container);
        view.setAdListener(new AdManagerAdView.AdListener() {
            public void onAdLoaded(String p) { events.add("loaded " + p); }
            public void onAdFailedToLoad(String p) { events.add("failed " + p); }
            public void onAdRequested(String p) { events.add("request " + p); }
            public void onAdClicked(String p) { events.add("click " + p); }
        });
        view.setRewardListener((platform, session) -> events.add("reward " + platform + " " + (session == null ? null : session.id)));
        return container;
    }

    @Test
    public void zenvitecAdLoadsShowsAndRewards() throws Exception {
        AdViewContainer container = slot("ZenvitecR");
        await("loaded", () -> events.contains("loaded ZenvitecR"));
        assertEquals("[request ZenvitecR, loaded ZenvitecR]", events.toString());

        TextView title = container.findViewById(R.id.textTitle);
        assertEquals("Ad 1 of unit unit-r", title.getText().toString());
        assertTrue(((TextView) container.findViewById(R.id.textDescription)).getText().toString().startsWith("Picked for "));
        TextView reward = container.findViewById(R.id.reward_text);
        await("impression", () -> !server.events.isEmpty() && server.events.get(0).startsWith("impression "));
        String id = server.events.get(0).split(" ")[1];
        assertEquals(String.format("%,dp", 1 + Long.parseLong(id) % 9), reward.getText().toString());

        container.findViewById(R.id.ctaView).performClick();
        await("reward", () -> events.contains("reward ZenvitecR " + id));
        assertTrue(server.events.contains("click " + id));
        assertTrue(server.events.stream().anyMatch(e -> e.startsWith("reward " + id + " ")));
        assertEquals("[request ZenvitecR, loaded ZenvitecR, click ZenvitecR, reward ZenvitecR " + id + "]", events.toString());
    }

    @Test
    public void emptyUnitWalksOnToTheNextNetwork() throws Exception {
        server.stock("unit-r", 0);
        slot("ZenvitecR,Cauly");
        await("next network", () -> events.contains("loaded Cauly"));
        assertEquals("[request ZenvitecR, failed ZenvitecR, request Cauly, loaded Cauly]", events.toString());
    }

    @Test
    public void interstitialShowsItsAdInItsActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdContext context = new AdContext("ZenvitecNI", AdType.INTERSTITIAL, AdManager.newConfigBuilder()
                .add("zenvitecni.app.id", "app-1")
                .add("zenvitecni.interstitial.id", "unit-i")
                .build(), true);
        ZenvitecNIInterstitial.onInit(activity, context);
        ZenvitecNIInterstitial interstitial = new ZenvitecNIInterstitial();
        interstitial.setAdListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(String.valueOf(msg.what));
            }
        });
        interstitial.requestInterstitial(activity, context);
        await("loaded", () -> events.contains("1"));

        interstitial.show();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
        assertEquals("Ad 1 of unit unit-i", ((TextView) screen.get().findViewById(R.id.ad_title_text)).getText().toString());
        await("shown", () -> events.contains("2"));
        await("impression", () -> !server.events.isEmpty() && server.events.get(0).startsWith("impression "));

        screen.get().findViewById(R.id.ad_close_text).performClick();
        screen.pause().stop().destroy();
        await("dismissed", () -> events.contains("3"));
    }
}
