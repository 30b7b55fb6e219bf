/*
 * Loads and plays a Vungle full-screen placement for the mediation layer. The static onInit
 * initializes the SDK with the "app.id" extra and the application context, logs init errors, and
 * turns off the mediation tracker. requestInterstitial needs an Activity: it stores the "id"
 * placement, calls Vungle.loadAd and maps the result to notifyLoaded or notifyFailed. show plays
 * only when Vungle.canPlayAd reports the placement ready. It auto-rotates, mutes the sound and
 * keeps the back button from working at once. Start and click events are forwarded, and a play
 * error is reported as a failure.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;

public class VungleInterstitial extends BaseInterstitial {

    private static final String TAG = VungleInterstitial.class.getSimpleName();
    private Activity m_activity;
    /**
     * Set on each request and cleared by onDestroy. show passes it to canPlayAd without a null
     * check of its own.
     */
    private String m_placementId;

    public static void onInit(Context context, AdContext adContext) {
        try {
            // The application context is passed instead of the caller's context, so initialization
            // does not hold on to an Activity.
            Vungle.init(adContext.getExtraValue("app.id"), context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(VungleException throwable) {
                    // An init error is only logged, and the tracker is still turned off below.
                    Log.e(TAG, "onInit failed e=" + throwable + "");
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                }
            });
        } catch (Exception e) {
            // ignore
        }
        AdManager.enableMediationTracker(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_placementId != null) {
            m_placementId = null;
        }
    }

    @Override
    public void requestInterstitial(Context context, AdContext adctx) {
        // A non-Activity context fails at once, with no load and no request event.
        if (!(context instanceof Activity)) {
            notifyFailed("context must be set as activity");
            return;
        }
        m_activity = (Activity) context;
        m_placementId = adctx.getExtraValue("id");
        Vungle.loadAd(m_placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                notifyLoaded();
            }

            @Override
            public void onError(String placementId, VungleException throwable) {
                // A null exception becomes UNKNOWN_ERROR; otherwise its localized message is the
                // reason.
                notifyFailed(throwable != null ? throwable.getLocalizedMessage() : "UNKNOWN_ERROR");
            }
        });
        // The request is reported right after loadAd is called, not when it completes.
        notifyRequest();
    }

    @Override
    public void show() {
        // When the placement is not ready, nothing plays and no event is sent.
        if (Vungle.canPlayAd(m_placementId)) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAdOrientation(AdConfig.AUTO_ROTATE);
            adConfig.setMuted(true);
            // Keeps the back button from closing the ad as soon as it appears.
            adConfig.setBackButtonImmediatelyEnabled(false);
            Vungle.playAd(m_placementId, adConfig, new PlayAdCallback() {
                @Override
                public void creativeId(String creativeId) {
                }

                @Override
                public void onAdStart(String placementId) {
                    // The ad counts as shown at playback start, and the end callbacks do nothing.
                    notifyShown();
                }

                @Override
                public void onAdEnd(String placementId) {
                }

                @Override
                public void onAdClick(String placementId) {
                    notifyClicked();
                }

                @Override
                public void onAdRewarded(String placementId) {
                }

                @Override
                public void onAdLeftApplication(String placementId) {
                }

                @Override
                public void onError(String placementId, VungleException throwable) {
                    // Play errors are reported without a reason string.
                    notifyFailed();
                }

                @Override
                public void onAdViewed(String placementId) {
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                }
            });
        }
    }
}
