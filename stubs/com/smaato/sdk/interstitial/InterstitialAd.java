// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.interstitial;

import android.app.Activity;

public class InterstitialAd {
    private final EventListener listener;

    InterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the activity and opens no screen. Opened and impression are both reported at once.
     */
    public void showAd(Activity activity) {
        listener.onAdOpened(this);
        listener.onAdImpression(this);
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(InterstitialAd.this);
                listener.onAdClosed(InterstitialAd.this);
            }
        }, null);
    }
}
