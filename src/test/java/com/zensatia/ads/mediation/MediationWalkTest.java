/*
 * Drives an AdManagerAdView slot that is set to try Tnk and then Criteo, and checks the listener's
 * event log. It covers four ways the slot gives up on Tnk and moves to Criteo: a failure, a
 * timeout, a version rule, and a showrate of zero. StubAds decides how each network's SDK answers,
 * so every test sets a mode before calling walk. walk builds the config, attaches the listener and
 * drains the main looper, so all posted callbacks have run before the assertions.
 */
package com.zensatia.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zensatia.ads.mediation.adapter.CriteoAdView;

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

/** The slot walks its networks: a failure, a timeout or a version/showrate extra moves it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationWalkTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AdViewContainer container;

    @Before
    public void setUp() {
        // Clears StubAds modes so a mode set by one test does not carry into the next.
        StubAds.resetAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new AdViewContainer(activity);
    }

    private AdManagerAdView walk(String... extras) {
        AdManager.ConfigBuilder b = AdManager.newConfigBuilder().add("networks", "Tnk,Criteo");
        // Extras come as key, value pairs, so callers pass an even count; for example
        // ("tnk.showrate", "0") adds one key.
        for (int i = 0; i < extras.length; i += 2) b.add(extras[i], extras[i + 1]);
        AdManager.set("slot", b.build());
        AdManagerAdView view = new AdManagerAdView(activity, "slot", container);
        view.setAdListener(new AdManagerAdView.AdListenerV2() {
            public void onAdLoaded(String p) { events.add("loaded " + p); }
            public void onAdFailedToLoad(String p, String e) { events.add("failed " + p + ": " + e); }
            public void onAdRequested(String p) { events.add("request " + p); }
            public void onAdClicked(String p) { events.add("click " + p); }
        });
        // Runs every task due now on the main looper, so the walk has finished when walk returns.
        // Delayed tasks such as the timeout are not yet due.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void assertCriteoShown(AdManagerAdView view) {
        // Reads the last event rather than a fixed index, so the helper works however many
        // failures came before.
        assertEquals("loaded Criteo", events.get(events.size() - 1));
        assertEquals("Criteo", view.getLoadedNetwork());
        // The shown network's view is the container's first child.
        assertTrue(container.getChildAt(0) instanceof CriteoAdView);
    }

    @Test
    public void firstFailsSecondLoads() {
        StubAds.setMode("Tnk", StubAds.Mode.FAIL);
        AdManagerAdView view = walk();
        assertEquals("request Tnk", events.get(0));
        assertEquals("failed Tnk: stand-in failure", events.get(1));
        assertEquals("request Criteo", events.get(2));
        assertCriteoShown(view);
        // After the Criteo load, the view reports "1" for the criteo property.
        assertEquals("1", view.getProperty("criteo"));
    }

    @Test
    public void timeoutMovesOn() {
        StubAds.setMode("Tnk", StubAds.Mode.SILENT);
        AdManagerAdView view = walk();
        // In SILENT mode Tnk neither loads nor fails, so after the idle only the request is
        // logged.
        assertEquals("[request Tnk]", events.toString());
        // Advancing the clock five seconds lets the slot's timeout fire; it reports Tnk as failed
        // and starts Criteo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("failed Tnk: timeout!!", events.get(1));
        assertCriteoShown(view);
    }

    @Test
    public void allowVersionHonoured() {
        // Robolectric's package has versionCode 0.
        assertCriteoShown(walk("tnk.allow_version", "5-10"));
        // Tnk is refused before any request, so its failure is the first event with no "request
        // Tnk" ahead of it.
        assertEquals("failed Tnk: Not allowed version", events.get(0));
    }

    @Test
    public void blockVersionHonoured() {
        // A block list of "0" matches the versionCode 0, so Tnk is refused before it is requested.
        assertCriteoShown(walk("tnk.banner.block_version", "0"));
        assertEquals("failed Tnk: Not allowed version", events.get(0));
    }

    @Test
    public void showrateHonoured() {
        // A showrate of "0" skips Tnk every time, while "1" below always lets it show.
        assertCriteoShown(walk("tnk.showrate", "0"));
        assertEquals("failed Tnk: Skipped by showrate", events.get(0));
        events.clear();
        // The events were cleared, so the log holds only this second walk, which ends on Tnk and
        // never reaches Criteo.
        AdManagerAdView always = walk("tnk.showrate", "1");
        assertEquals("[request Tnk, loaded Tnk]", events.toString());
        assertEquals("Tnk", always.getLoadedNetwork());
    }
}
