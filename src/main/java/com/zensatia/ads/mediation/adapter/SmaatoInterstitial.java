/*
 * Loads and shows a Smaato full-screen interstitial and forwards its callbacks to the base class's
 * notify methods. requestInterstitial needs an Activity context, which it keeps for show. The
 * loaded ad arrives asynchronously in onAdLoaded and is stored in m_interstitial, so show does
 * nothing until that callback has run. onInit initializes the SDK with the "app.id" extra and
 * disables the mediation tracker.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;

public class SmaatoInterstitial extends BaseInterstitial {
    private static final String TAG = "SmaatoInterstitial";

    private InterstitialAd m_interstitial;
    private Activity m_activity;

    /**
     * Any exception from SDK init is ignored, so the tracker setting below still runs.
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
        if (null != m_interstitial) {
            m_interstitial = null;
        }
    }

    @Override
    public void requestInterstitial(Context context, AdContext adContext) {
        // A non-Activity context fails at once. No SDK request is made and notifyRequest is not
        // sent.
        if (!(context instanceof Activity)) {
            notifyFailed("context must be set as activity");
            return;
        }
        m_activity = (Activity) context;
        // The "id" extra is the ad space passed to the SDK load.
        Interstitial.loadAd(adContext.getExtraValue("id"), new EventListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                m_interstitial = interstitialAd;
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError) {
                Log.e(TAG, "onAdFailedToLoad e=" + interstitialRequestError.toString());
                notifyFailed(interstitialRequestError.toString());
            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
                // The SDK's impression, not onAdOpened, is what counts as shown.
                notifyShown();
            }

            @Override
            public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
                notifyDismissed();
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
                notifyClicked();
            }

            @Override
            public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
            }

            @Override
            public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
                // Errors after loading are only logged here; no base-class event is raised.
                Log.e(TAG, "onAdError e=" + interstitialError.toString());
            }
        });
        // Sent right after the load starts, before any callback.
        notifyRequest();
    }

    @Override
    public void show() {
        // Calling show before onAdLoaded, or after onDestroy, does nothing.
        if (null != m_interstitial) {
            m_interstitial.showAd(m_activity);
        }
    }
}
