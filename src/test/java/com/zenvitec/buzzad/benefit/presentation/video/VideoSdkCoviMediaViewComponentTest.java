/*
 * Runs one end-to-end check of a covi video ad against local ad and VAST servers, which each test
 * starts before and stops after. The SDK loads the ad through a listener, and the test binds it
 * into a NativeAdView holding a MediaView. It then uses reflection to detach the player's
 * ExoPlayer listener and drives the play, tracking and end steps itself, checking the server logs
 * after each step. Order matters: click before quartile pings, pings before the end state, and the
 * reward only after the end.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.dorlaro.coviad.view.CoviAdPlayerView;
import local.buzzad.AdServer;
import local.vast.VastServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A native ad whose creative is a covi video, from the ad-server and VAST stand-ins, plays in its
 * MediaView: the player view shows, its start and quartile pings reach the VAST server, and its end
 * sends the reward postback to the ad server. Robolectric plays no media, so the test drives the
 * player's listener and delivers its tracking messages as the player would at their positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class VideoSdkCoviMediaViewComponentTest {
    private static final String UNIT = "unit-video";
    private static final String USER = "viewer-1";

    private AdServer adServer;
    private VastServer vastServer;

    @Before
    public void startServers() throws Exception {
        adServer = AdServer.start();
        // Port 0 lets the server pick a free port, so the base URL is read back only after start
        // for the system property.
        vastServer = new VastServer(0);
        vastServer.start();
        System.setProperty("vast.server", vastServer.getBaseUrl());
    }

    @After
    public void stopServers() {
        System.clearProperty("vast.server");
        vastServer.stop();
        adServer.stop();
    }

    @Test
    public void theVideoPlaysInTheMediaViewAndItsEndSendsTheRewardPostback() throws Exception {
        adServer.stock(UNIT, 1);
        // The creative's ids pc7 and sports reappear in the expected title and in each VAST ping
        // name, as in "start pc7-sports".
        adServer.videos.stockCovi(UNIT, "pc7", "sports");
        Application app = RuntimeEnvironment.getApplication();
        // The guard keeps a test that runs after another in the same JVM from initialising the SDK
        // twice.
        if (!BuzzAdBenefit.isInitialized()) {
            BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder(app).setAppId("app-video").build());
        }
        // Builds on the current profile and sets the user id that the ad server writes into its
        // event lines, as in "video-click <adId> viewer-1".
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId(USER).gender(UserProfile.Gender.MALE).birthYear(1990).build());

        // The load callbacks set these from whatever thread delivers them, and AtomicReference
        // makes each value visible to the polling await.
        AtomicReference<NativeAd> loaded = new AtomicReference<>();
        AtomicReference<AdError> failed = new AtomicReference<>();
        new BuzzAdNative(UNIT).loadAd(new NativeAdRequest.Builder().build(), new BuzzAdNative.AdLoadListener() {
            @Override public void onAdLoaded(NativeAd nativeAd) { loaded.set(nativeAd); }
            @Override public void onLoadFailed(AdError adError) { failed.set(adError); }
        });
        await("the ad", () -> loaded.get() != null || failed.get() != null);
        NativeAd nativeAd = loaded.get();
        // With the failure in the message and a null ad mapped to null, a failed load shows its
        // AdError here rather than as a NullPointerException on the next line.
        assertEquals("ad load failed: " + failed.get(), "sports video for pc7", nativeAd == null ? null : nativeAd.getAd().getTitle());
        String adId = String.valueOf(nativeAd.getId());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        MediaView mediaView = new MediaView(activity);
        adView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(adView);
        new NativeAdViewBinder.Builder(adView, mediaView).build().bind(nativeAd);

        // Null here means the binder put no covi player anywhere under the media view.
        CoviAdPlayerView player = find(mediaView, CoviAdPlayerView.class);
        assertTrue("the player view is in the media view", player != null);
        // the player's own ExoPlayer can't play here: the test stands in for its callbacks
        Player.EventListener listener = (Player.EventListener) field(player, "videoPlayerListener");
        ((SimpleExoPlayer) field(player, "exoPlayer")).removeListener(listener);
        // Runs the work queued on the main looper so the bound views are attached before isShown
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isShown());

        // Reports playback as ready and playing; the next line waits for the click event this
        // makes the ad server record.
        listener.onPlayerStateChanged(true, Player.STATE_READY);
        await("the video's click", () -> adServer.events.contains("video-click " + adId + " " + USER));

        @SuppressWarnings("unchecked")
        Map<String, PlayerMessage> messages = (Map<String, PlayerMessage>) field(player, "exoPlayerMessageMap");
        // The values are copied first so a handler that changes the map cannot break the loop.
        // Each message goes straight to its target, as ExoPlayer would deliver it on reaching the
        // message's position.
        for (PlayerMessage message : new ArrayList<>(messages.values())) {
            if (message != null) message.getTarget().handleMessage(message.getType(), message.getPayload());
        }
        List<String> pings = Arrays.asList("start pc7-sports", "firstQuartile pc7-sports", "midpoint pc7-sports",
                "thirdQuartile pc7-sports", "complete pc7-sports");
        await("the start and quartile pings", () -> vastServer.getTrackingPings().containsAll(pings));
        // Even the complete ping leaves the ad unrewarded; only the ended state below should mark
        // it participated.
        assertFalse(nativeAd.isParticipated());

        listener.onPlayerStateChanged(false, Player.STATE_ENDED);
        await("the reward", nativeAd::isParticipated);
        assertTrue(adServer.events.contains("video-reward " + adId + " " + USER));

        // scrolled away and back, as in a list: the player holds one view tree, not one per attach
        int children = player.getChildCount();
        // Swapping the content view detaches adView, and setting it again re-attaches it, so the
        // player's attach path runs a second time.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(adView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, player.getChildCount());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: the view itself is tested before its children, and the first match in
        // child order wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared on a superclass
        // throws NoSuchFieldException; setAccessible lets private fields be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
