/*
 * Exercises one adapter of each kind, TnkAdView, TnkInterstitial and SmaatoReward, directly, and
 * records the Message.what codes they post to a main-looper Handler. StubAds makes each SDK
 * succeed, fail or stay silent, and its performClick and performReward fire the SDK callbacks.
 * After each step the looper is drained, so the codes arrive in order. The same number means
 * different events for different ad types, so each test asserts its own sequence.
 */
package com.zensatia.ads.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.RewardSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adstub.StubAds;

/** The what codes each adapter base hands its Handler, through a real adapter and its SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterBaseTest {

    private final List<String> codes = new ArrayList<>();
    private Object rewardObj;
    private Activity activity;
    private Handler handler;

    @Before
    public void setUp() {
        StubAds.resetAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logs each message as its what code, plus the reason when the data bundle carries one, as
        // in "-1 timeout!!". A non-null obj is kept as the reward payload.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String reason = msg.getData().getString("reason");
                codes.add(msg.what + (reason != null ? " " + reason : ""));
                if (msg.obj != null) rewardObj = msg.obj;
            }
        };
    }

    private AdContext context(String network, AdType type) {
        // Each adapter takes its unit from the "id" key; the reward test expects "unit-1" back as
        // the session's adKey.
        return new AdContext(network, type, AdManager.newConfigBuilder().add("id", "unit-1").build(), true);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Follows first children down until it reaches a view with no children and returns it. A view
     * that is not a ViewGroup comes back unchanged.
     */
    private static View firstLeaf(View v) {
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0);
        return v;
    }

    @Test
    public void banner() {
        TnkAdView ad = new TnkAdView(activity);
        ad.setAdListener(handler);
        ad.tryLoad(context("Tnk", AdType.BANNER));
        idle();
        // For the banner, 2 is logged at the request and 1 at the load, and the click then adds 3.
        assertEquals("[2, 1]", codes.toString());
        firstLeaf(ad).performClick();
        idle();
        assertEquals("[2, 1, 3]", codes.toString());

        codes.clear();
        StubAds.setMode("Tnk", StubAds.Mode.FAIL);
        TnkAdView failing = new TnkAdView(activity);
        failing.setAdListener(handler);
        failing.tryLoad(context("Tnk", AdType.BANNER));
        idle();
        // A failing SDK yields -1 with the SDK's reason in the data bundle.
        assertEquals("[2, -1 stand-in failure]", codes.toString());

        codes.clear();
        StubAds.setMode("Tnk", StubAds.Mode.SILENT);
        TnkAdView silent = new TnkAdView(activity);
        silent.setAdListener(handler);
        silent.tryLoad(context("Tnk", AdType.BANNER));
        // Five seconds of looper time let the adapter's own timeout report -1 with "timeout!!".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[2, -1 timeout!!]", codes.toString());
    }

    @Test
    public void interstitial() {
        TnkInterstitial ad = new TnkInterstitial();
        ad.setAdListener(handler);
        ad.requestInterstitial(activity, context("Tnk", AdType.INTERSTITIAL));
        idle();
        // The interstitial posts 4 at the request and then 1. Showing it and clicking add 2, 5 and
        // 3, in that order.
        assertEquals("[4, 1]", codes.toString());
        ad.show();
        StubAds.performClick();
        idle();
        assertEquals("[4, 1, 2, 5, 3]", codes.toString());

        codes.clear();
        StubAds.setMode("Tnk", StubAds.Mode.SILENT);
        TnkInterstitial silent = new TnkInterstitial();
        silent.setAdListener(handler);
        silent.requestInterstitial(activity, context("Tnk", AdType.INTERSTITIAL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A silent interstitial also ends in -1, but its reason is "General Failure", not the
        // banner's "timeout!!".
        assertEquals("[4, -1 General Failure]", codes.toString());
    }

    @Test
    public void reward() {
        // Sets up Smaato statically before any SmaatoReward is created.
        SmaatoReward.onInit(activity, context("Smaato", AdType.REWARD));
        SmaatoReward ad = new SmaatoReward();
        ad.setAdListener(handler);
        ad.requestReward(activity, context("Smaato", AdType.REWARD));
        idle();
        assertEquals("[5, 1]", codes.toString());
        ad.show();
        StubAds.performClick();
        StubAds.performReward();
        idle();
        // The reward adds 4, and its message carries a RewardSession as obj, which the handler
        // keeps.
        assertEquals("[5, 1, 2, 6, 3, 4]", codes.toString());
        assertNotNull(rewardObj);
        assertEquals("unit-1", ((RewardSession) rewardObj).adKey);

        codes.clear();
        // Only the mode differs from the first run, so the -1 and its reason come from the SDK's
        // failure path.
        StubAds.setMode("Smaato", StubAds.Mode.FAIL);
        SmaatoReward failing = new SmaatoReward();
        failing.setAdListener(handler);
        failing.requestReward(activity, context("Smaato", AdType.REWARD));
        idle();
        assertEquals("[5, -1 stand-in failure]", codes.toString());
    }
}
