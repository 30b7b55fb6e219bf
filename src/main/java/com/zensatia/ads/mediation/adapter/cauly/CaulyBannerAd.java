/*
 * Wraps a CaulyAdView. The constructor sets it up with the app code from AdContext and routes its
 * receive, failure and landing-screen callbacks to CaulyAdListener, while a flag tracks whether an
 * ad is available. The lifecycle calls forward to the view.
 */
package com.zensatia.ads.mediation.adapter.cauly;

import android.content.Context;
import android.view.View;

import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.zensatia.ads.mediation.AdContext;

/**
 * Cauly banner for the "id" extra (the Cauly app code). The ad is available from its first
 * receive until a failure or destroy.
 */
public class CaulyBannerAd extends CaulyAd {

    private CaulyAdView adView;
    private boolean available;

    public CaulyBannerAd(Context context, AdContext adContext) {
        adView = new CaulyAdView(context);
        // Uses AdContext's three-level lookup, so a network- or type-specific "id" key overrides a
        // plain "id".
        adView.setAdInfo(new CaulyAdInfoBuilder(adContext.getExtraValue("id")).build());
        adView.setAdViewListener(new CaulyAdViewListener() {
            @Override
            public void onReceiveAd(CaulyAdView view, boolean isChargeableAd) {
                // Set before notifying, so isAdAvailable already reads true inside onAdLoaded.
                available = true;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onFailedToReceiveAd(CaulyAdView view, int errorCode, String errorMsg) {
                available = false;
                // Example: errorCode 3 with errorMsg "none" is reported as "3: none".
                if (listener != null) listener.onAdFailed(errorCode + ": " + errorMsg);
            }

            @Override
            public void onShowLandingScreen(CaulyAdView view) {
                // Opening the landing screen counts as a click; closing it reports nothing.
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onCloseLandingScreen(CaulyAdView view) {
            }
        });
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void loadAd() {
        // Loading calls reload on the view; there is no separate first-load call.
        adView.reload();
    }

    @Override
    public void pause() {
        adView.pause();
    }

    @Override
    public void resume() {
        adView.resume();
    }

    @Override
    public void destroy() {
        // Cleared before the view is destroyed, so isAdAvailable reads false afterwards.
        available = false;
        adView.destroy();
    }

    @Override
    public boolean isAdAvailable() {
        return available;
    }
}
