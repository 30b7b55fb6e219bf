/*
 * Robolectric tests for the mediation adapters, run against the ad server that AdServerRule
 * provides, whose event log records impressions, clicks and rewards. Ad-listener callbacks and
 * interstitial messages are appended to the shared events list. Each step waits with await until
 * the expected entry appears. The quiz test also runs a local QuizServer behind EventSDK and
 * clears EventSDK's static state before and after. slot builds a two-network waterfall for the
 * fallback test.
 */
package com.zensatia.ads.mediation.adapter;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdManagerAdView;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.AdViewContainer;
import com.zensatia.ads.mediation.adapter.zenvitec.InterstitialActivity;
import com.zensatia.ads.mediation.adapter.zenvitec.R;
import com.zensatia.rewardevent.EventControl;
import com.zensatia.rewardevent.EventSDK;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.widgetweather.Installed;
import com.zenvitec.buzzad.benefit.AdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.reward.dialog.QuizListDialogFragment;
import local.quiz.QuizServer;

/**
 * The Zenvitec adapters against the component's ad-server stand-in: the quiz event's reward row
 * shows a ZenvitecR ad through the mediation core, its impression and click reach the server, and
 * the click's reward comes back to the event; a unit with no ads walks on to the next network; the
 * interstitial shows its ad in its own activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvitecAdapterTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    /**
     * CopyOnWriteArrayList lets await and toString read the list while callbacks append to it,
     * without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private AdViewContainer slot(String networks) {
        // The networks value is an ordered comma list tried in turn, as the fallback test's
        // expected order shows.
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
        // Records the platform and the reward session's id, or null when no session is given.
        view.setRewardListener((platform, session) -> events.add("reward " + platform + " " + (session == null ? null : session.id)));
        return container;
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp-xhdpi")
    public void quizRewardRowShowsAZenvitecAdAndItsRewardReachesTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Installed.sign(app);
        QuizServer quiz = QuizServer.start(0);
        try {
            long now = System.currentTimeMillis();
            // The quiz opened a day (86400000 ms) ago and closes a day from now; the third time is
            // two days ahead.
            quiz.addQuiz("q-open", "Today's quiz", "OPEN", now - 86400000L, now + 86400000L, now + 172800000L, 1, "Coffee");
            // Clears EventSDK's static state so an earlier init does not carry over; the finally
            // block clears it again.
            EventSDK.reset();
            EventSDK.setServerUrl(quiz.url());
            final EventControl[] control = new EventControl[1];
            // Init completes asynchronously, so the control is captured in an array and polled
            // until it arrives.
            EventSDK.init(app, app.getPackageName(), new String[]{"gift"}, (ok, msg, eventControl) -> control[0] = eventControl);
            await("event init", () -> control[0] != null);
            // what the ad configuration adds to the event's slot: the network and its ids
            AdManager.ConfigBuilder config = AdManager.newConfigBuilder();
            // Copies every key the event already set for the gift slot, then adds the network and
            // its ids on top.
            AdManager.get("gift").asMap().forEach(config::add);
            AdManager.set("gift", config.add("networks", "ZenvitecR").add("zenvitecr.app.id", "app-1").add("zenvitecr.banner.id", "unit-r").build());

            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            control[0].showMain(activity);
            // Runs the queued fragment transaction so the quiz list dialog exists before it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment main = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof QuizListDialogFragment).findFirst().get();
            View sheet = main.getDialog().getWindow().getDecorView();
            // The ad row is filled once the load from the ad server completes; its title names the
            // ad's position and unit.
            await("the ad row", () -> sheet.findViewById(R.id.textTitle) != null
                    && "Ad 1 of unit unit-r".contentEquals(((TextView) sheet.findViewById(R.id.textTitle)).getText()));
            assertTrue(((TextView) sheet.findViewById(R.id.textDescription)).getText().toString().startsWith("Picked for "));
            TextView tickets = sheet.findViewById(ViewIds.ticketCountText);
            // One ticket before the ad reward.
            assertEquals("1", tickets.getText().toString());
            await("impression", () -> !adServer.get().events.isEmpty() && adServer.get().events.get(0).startsWith("impression "));
            // Log entries are space-separated: kind, ad id, then kind-specific fields. The
            // impression's id links the later click and reward.
            String id = adServer.get().events.get(0).split(" ")[1];
            // The CTA shows its label from before the reward.
            assertEquals("응모권 받기", ((TextView) sheet.findViewById(R.id.cta_text)).getText().toString());

            sheet.findViewById(R.id.ctaView).performClick();
            // One tap must reach the server both as a click and as a reward for the same ad id.
            await("reward at the server", () -> adServer.get().events.stream().anyMatch(e -> e.startsWith("reward " + id + " ")));
            assertTrue(adServer.get().events.contains("click " + id));
            // the reward postback grants the ticket on the event's side; the event collects it
            quiz.grantTickets(adServer.get().events.stream().filter(e -> e.startsWith("reward ")).findFirst().get().split(" ")[2], 1);
            // The CTA switches to its collected label once the reward comes back.
            await("the CTA after the reward", () -> "받기완료".contentEquals(((TextView) sheet.findViewById(R.id.cta_text)).getText()));
            // Advances the paused main looper by three seconds so delayed posts run before the
            // count is checked; 1 + 1 gives 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await("the collected ticket", () -> "2".contentEquals(tickets.getText()));
        } finally {
            EventSDK.reset();
            quiz.stop();
        }
    }

    @Test
    public void emptyUnitWalksOnToTheNextNetwork() throws Exception {
        // No ads in stock for unit-r, so the first network's request fails.
        adServer.get().stock("unit-r", 0);
        slot("ZenvitecR,Cauly");
        await("next network", () -> events.contains("loaded Cauly"));
        // The whole log is compared, which fixes the order: the fallback request comes only after
        // the first network's failure.
        assertEquals("[request ZenvitecR, failed ZenvitecR, request Cauly, loaded Cauly]", events.toString());
    }

    @Test
    public void interstitialShowsItsAdInItsActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdContext context = new AdContext("ZenvitecNI", AdType.INTERSTITIAL, AdManager.newConfigBuilder()
                .add("zenvitecni.app.id", "app-1")
                .add("zenvitecni.interstitial.id", "unit-i")
                .build(), true);
        // onInit runs before any instance is created or requested.
        ZenvitecNIInterstitial.onInit(activity, context);
        ZenvitecNIInterstitial interstitial = new ZenvitecNIInterstitial();
        // Message codes the test relies on: 1 loaded, 2 shown, 3 dismissed, 5 clicked.
        interstitial.setAdListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(String.valueOf(msg.what));
            }
        });
        interstitial.requestInterstitial(activity, context);
        await("loaded", () -> events.contains("1"));

        interstitial.show();
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
        assertEquals("Ad 1 of unit unit-i", ((TextView) screen.get().findViewById(R.id.ad_title_text)).getText().toString());
        await("shown", () -> events.contains("2"));
        await("impression", () -> !adServer.get().events.isEmpty() && adServer.get().events.get(0).startsWith("impression "));

        // a rotation keeps the interstitial up: no dismissal, and a click is reported once
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No dismissal code 3 after the recreation.
        assertFalse(events.contains("3"));
        screen.get().findViewById(R.id.ad_title_text).performClick();
        await("clicked", () -> events.contains("5"));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling again lets any duplicate click message arrive before counting.
        assertEquals(1, Collections.frequency(events, "5"));

        screen.get().findViewById(R.id.ad_close_text).performClick();
        // Walks the screen through pause, stop and destroy so that the dismissal gets reported.
        screen.pause().stop().destroy();
        await("dismissed", () -> events.contains("3"));
    }
}
