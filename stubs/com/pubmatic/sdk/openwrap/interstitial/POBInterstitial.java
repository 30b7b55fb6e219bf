// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.openwrap.interstitial;

import android.app.Activity;

import com.pubmatic.sdk.common.POBError;

public class POBInterstitial {
    private POBInterstitialListener listener;
    private boolean ready;

    /**
     * Ignores its arguments, which the SDK uses to request the ad.
     */
    public POBInterstitial(Activity activity, String publisherId, int profileId, String adUnitId) {
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adstub.StubAds.answer("Pubmatic", new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.onAdReceived(POBInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(POBInterstitial.this, new POBError("stand-in failure"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        // Shows no full-screen ad. It reports onAdOpened at once, then hands a click followed by a
        // close to adstub.StubAds.shown.
        if (!ready || listener == null) return;
        ready = false;
        final POBInterstitialListener l = listener;
        l.onAdOpened(this);
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                l.onAdClicked(POBInterstitial.this);
                l.onAdClosed(POBInterstitial.this);
            }
        }, null);
    }

    public void destroy() {
        listener = null;
    }

    public static abstract class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {}
        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {}
        public void onAdFailedToShow(POBInterstitial ad, POBError error) {}
        public void onAppLeaving(POBInterstitial ad) {}
        public void onAdOpened(POBInterstitial ad) {}
        public void onAdClosed(POBInterstitial ad) {}
        public void onAdClicked(POBInterstitial ad) {}
        public void onAdExpired(POBInterstitial ad) {}
    }
}
