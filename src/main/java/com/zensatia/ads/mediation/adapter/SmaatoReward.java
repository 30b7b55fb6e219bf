/*
 * Loads and shows a Smaato rewarded interstitial and maps its lifecycle to the base class's notify
 * methods, including a reward event. requestReward requires an Activity context, starts the load
 * for the "id" extra and reports the request at once. The ad object arrives later in onAdLoaded
 * and is kept in m_rewarded, which show needs. When the SDK grants a reward, a RewardSession built
 * from the ad's space id and session id is passed to notifyRewarded.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.RewardSession;

public class SmaatoReward extends BaseReward {
    private static final String TAG = "SmaatoReward";

    private RewardedInterstitialAd m_rewarded;
    private Activity m_activity;

    /**
     * Exceptions from SDK init are ignored, so the tracker is still set to false.
     */
    public static void onInit(Context context, AdContext adContext) {
        try {
            SmaatoSdk.init((Application) context.getApplicationContext(), adContext.getExtraValue("app.id"));
        } catch (Exception e) {
        }
        AdManager.enableMediationTracker(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != m_rewarded) {
            m_rewarded = null;
        }
    }

    @Override
    public void requestReward(Context context, AdContext adContext) {
        // A non-Activity context fails at once, without an SDK request or notifyRequest.
        if (!(context instanceof Activity)) {
            notifyFailed("context must be set as activity");
            return;
        }
        m_activity = (Activity) context;
        RewardedInterstitial.loadAd(adContext.getExtraValue("id"), new EventListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                m_rewarded = rewardedInterstitialAd;
                notifyLoaded();
            }

            @Override
            public void onAdStarted(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                // Playback start is what the base class receives as shown.
                notifyShown();
            }

            @Override
            public void onAdFailedToLoad(@NonNull RewardedRequestError rewardedRequestError) {
                Log.e(TAG, "onAdFailedToLoad e=" + rewardedRequestError.toString());
                notifyFailed(rewardedRequestError.toString());
            }

            @Override
            public void onAdClosed(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                notifyDismissed();
            }

            @Override
            public void onAdClicked(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                notifyClicked();
            }

            @Override
            public void onAdTTLExpired(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            }

            @Override
            public void onAdError(@NonNull RewardedInterstitialAd rewardedInterstitialAd, @NonNull RewardedError rewardedError) {
                // Errors on an already loaded ad are also reported through notifyFailed, and are
                // logged with the same "onAdFailedToLoad" text as load failures.
                Log.e(TAG, "onAdFailedToLoad e=" + rewardedError.toString());
                notifyFailed(rewardedError.toString());
            }

            @Override
            public void onAdReward(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                // The session carries the ad space id as adKey and the SDK session id as id, so a
                // receiver can match the reward to this ad.
                RewardSession session = new RewardSession();
                session.adKey = rewardedInterstitialAd.getAdSpaceId();
                session.id = rewardedInterstitialAd.getSessionId();
                notifyRewarded(session);
            }
        });
        // Sent right after the load is issued, before any callback.
        notifyRequest();
    }

    @Override
    public void show() {
        // show does nothing before onAdLoaded has stored the ad, or after onDestroy has cleared
        // it.
        if (null != m_rewarded) {
            m_rewarded.showAd();
        }
    }
}
