/*
 * Runs the reward ad feed against the server that AdServerRule provides. Each wait goes through
 * await with a 15 s limit. initComponent initialises BuzzAdBenefit once per process and returns
 * the PrivacyPolicyManager; each test grants or revokes consent on it before opening a feed.
 * openFeed starts FeedFullscreenActivity for a unit id through BuzzAdFeed.show. Texts are read
 * with texts, which keeps only views that are shown and lie within the window, so ads on the
 * pager's hidden pages do not count.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabHomeFragment;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.presentation.PrivacyPolicyConsentDialog;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.adapter.ZenvitecNIInterstitial;
import com.zensatia.ads.mediation.adapter.zenvitec.InterstitialActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed against the ad-server stand-in: it opens from the interstitial's "more" and lists the
 * unit's ads with the reward they still give; without consent it shows the consent sheet and no ads
 * until the user agrees; a filter narrows the list; a server away shows the error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h1400dp-xhdpi")
public class FeedTest {
    /**
     * Each test gets the server from this rule; adServer.get() gives its url and lets a test stop
     * it.
     */
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void opensFromTheInterstitialAndListsTheAdsWithTheirTotalReward() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdContext context = new AdContext("ZenvitecNI", AdType.INTERSTITIAL, AdManager.newConfigBuilder()
                .add("zenvitecni.app.id", "app-1")
                .add("zenvitecni.interstitial.id", "unit-i")
                .add("zenvitecni.interstitial.feed", "feed-20")
                .build(), true);
        // The network is initialised with the context before any request is made.
        ZenvitecNIInterstitial.onInit(host, context);
        initComponent().grantConsent();
        ZenvitecNIInterstitial interstitial = new ZenvitecNIInterstitial();
        List<Integer> events = new ArrayList<>();
        // The listener is a Handler, and each message's what value is recorded. The wait below
        // treats what 1 as the loaded ad.
        interstitial.setAdListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
        interstitial.requestInterstitial(host, context);
        await("the interstitial ad", 15000, () -> events.contains(1));
        interstitial.show();
        // InterstitialActivity is built from the intent that show started, so the test can drive
        // its "more" button directly.
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        screen.findViewById(com.zensatia.ads.mediation.adapter.zenvitec.R.id.ad_more).performClick();
        Intent feedIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedFullscreenActivity.class.getName(), feedIntent.getComponent().getClassName());
        Activity feed = Robolectric.buildActivity(FeedFullscreenActivity.class, feedIntent).setup().get();

        // The expected toolbar text is the sum of reward over every ad the server returns for
        // feed-20, followed by " P". For example, rewards of 10 and 5 give "15 P".
        int total = totalReward("feed-20");
        await("the ads", 15000, () -> texts(feed.getWindow().getDecorView(), R.id.titleTextView).contains("Offer 1 · game"));
        await("the total reward", 15000, () -> (total + " P").equals(text(feed, R.id.toolbarRewardText)));
    }

    @Test
    public void withoutConsentShowsTheConsentSheetAndAGrantLoadsTheAds() throws Exception {
        PrivacyPolicyManager privacy = initComponent();
        privacy.initPrivacyPolicyUiState();
        privacy.revokeConsent();
        // The feed is opened only after canAllocateAd turns false, so it sees the revoked consent.
        await("the consent to be asked for", 15000, () -> !privacy.canAllocateAd());
        Activity feed = openFeed("feed-22");

        await("the consent sheet", 15000, () -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyConsentDialog && ShadowDialog.getLatestDialog().isShowing());
        await("the consent error", 15000, () -> texts(feed.getWindow().getDecorView(), R.id.feedErrorDescription)
                .contains(feed.getString(R.string.bz_feed_error_privacy_policy_description)));
        // No ad titles may show before the user agrees.
        assertEquals(List.of(), texts(feed.getWindow().getDecorView(), R.id.titleTextView));

        ShadowDialog.getLatestDialog().findViewById(com.zenvitec.buzzad.benefit.base.R.id.privacyAgreeButton).performClick();
        await("the ads", 15000, () -> texts(feed.getWindow().getDecorView(), R.id.titleTextView).contains("Offer 1 · game"));
        assertTrue(privacy.isAccepted());
    }

    @Test
    public void aFilterNarrowsTheList() throws Exception {
        initComponent().grantConsent();
        Activity feed = openFeed("feed-24");
        View decor = feed.getWindow().getDecorView();
        await("the ads", 15000, () -> texts(decor, R.id.titleTextView).contains("Offer 2 · finance"));

        // Clicks the visible view showing "Game"; find returns null when no such view is on
        // screen.
        find(decor, "Game").performClick();
        await("the game ads", 15000, () -> texts(decor, R.id.titleTextView).contains("Offer 1 · game")
                && texts(decor, R.id.titleTextView).stream().allMatch(title -> title.endsWith("· game")));
    }

    @Test
    public void theHomeTabListsItsAdsAgainWhenItsViewIsRebuilt() throws Exception {
        initComponent().grantConsent();
        FragmentActivity feed = (FragmentActivity) openFeed("feed-21");   // an odd unit: a home tab first
        View decor = feed.getWindow().getDecorView();
        await("the home tab's ads", 15000, () -> !texts(decor, R.id.titleTextView).isEmpty());

        // FeedTabHomeFragment is a child of a top-level fragment, so the search goes one level
        // down. If none is found, home stays null and the next line throws.
        Fragment home = null;
        for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof FeedTabHomeFragment) home = child;
            }
        }
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // before the method returns; the list must fill again afterwards.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        await("the home tab's ads again", 15000, () -> !texts(decor, R.id.titleTextView).isEmpty());
    }

    @Test
    public void aServerErrorShowsTheErrorView() throws Exception {
        initComponent().grantConsent();
        // The server is stopped before the feed opens, so its first load fails.
        adServer.get().stop();
        Activity feed = openFeed("feed-40");

        await("the error view", 15000, () -> texts(feed.getWindow().getDecorView(), R.id.feedErrorTitle)
                .contains(feed.getString(R.string.bz_feed_error_server_title)));
        assertTrue(texts(feed.getWindow().getDecorView(), R.id.titleTextView).isEmpty());
    }

    /**
     * The component as an app sets it up (once per process), and the privacy consent as the feed
     * reads it (each test's app has its own preference files).
     */
    private static PrivacyPolicyManager initComponent() {
        Application app = RuntimeEnvironment.getApplication();
        // The guard keeps init to one call per process, because later tests reach the same
        // BuzzAdBenefit.
        if (!BuzzAdBenefit.isInitialized()) {
            BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder(app).setAppId("app-1").build());
        }
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().privacyPolicyManager();
    }

    /** Opens the feed of a unit as the app does, and its screen. */
    private static Activity openFeed(String unitId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // show starts the feed on host, and that started intent builds the feed's activity.
        new BuzzAdFeed.Builder().feedConfig(new FeedConfig.Builder(unitId).build()).build().show(host);
        return Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The shown view under the view that shows that text. */
    private static View find(View view, String text) {
        // Searches depth first and returns the first match in child order.
        if (view instanceof TextView && onScreen(view) && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the stand-in gives for all of a unit's ads. */
    private int totalReward(String unitId) throws Exception {
        // Asks for up to 100 ads of the unit and sums the reward field of each returned ad.
        try (InputStream in = new URL(adServer.get().url() + "/api/v1/feed/ads?count=100&unit_id=" + unitId).openStream()) {
            JSONArray ads = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("ads");
            int total = 0;
            for (int i = 0; i < ads.length(); i++) total += ads.getJSONObject(i).getInt("reward");
            return total;
        }
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the activity has no view with that id.
        return view == null ? null : view.getText().toString();
    }

    /** The texts of the views with that id on screen under the view (not on the pager's other pages), in drawing order. */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        // A matching view's own text is added before its children's texts, which keeps the drawing
        // order.
        if (view.getId() == id && view instanceof TextView && onScreen(view)) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    private static boolean onScreen(View view) {
        // isShown requires this view and all its ancestors to be visible. getGlobalVisibleRect is
        // false when no part of the view lies within the window, as with a pager page off to the
        // side.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

}
