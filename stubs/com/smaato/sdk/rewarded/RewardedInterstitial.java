// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.rewarded;

public class RewardedInterstitial {
    /**
     * Makes no request; a load hands back an ad bound to this listener.
     */
    public static void loadAd(final String adSpaceId, final EventListener listener) {
        adstub.StubAds.answer("Smaato", new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new RewardedInterstitialAd(adSpaceId, listener));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(new RewardedRequestError());
            }
        });
    }
}
