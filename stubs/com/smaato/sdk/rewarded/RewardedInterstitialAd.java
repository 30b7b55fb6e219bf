// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.rewarded;

public class RewardedInterstitialAd {
    private final String adSpaceId;
    private final EventListener listener;

    RewardedInterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    /**
     * Fixed value here, while the SDK returns the ad's session id.
     */
    public String getSessionId() {
        return "stand-in-session";
    }

    /**
     * Plays no video; onAdStarted comes at once.
     */
    public void showAd() {
        listener.onAdStarted(this);
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(RewardedInterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdReward(RewardedInterstitialAd.this);
                listener.onAdClosed(RewardedInterstitialAd.this);
            }
        });
    }
}
