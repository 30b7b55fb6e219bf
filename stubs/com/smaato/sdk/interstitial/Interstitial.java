// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.interstitial;

public class Interstitial {
    /**
     * Ignores the ad space id and requests nothing.
     */
    public static void loadAd(String adSpaceId, final EventListener listener) {
        adstub.StubAds.answer("Smaato", new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new InterstitialAd(listener));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(new InterstitialRequestError());
            }
        });
    }
}
