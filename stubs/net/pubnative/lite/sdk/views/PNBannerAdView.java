// Stand-in for the HyBid (PubNative) SDK: called members only; serves no real ads.
package net.pubnative.lite.sdk.views;

import android.content.Context;

public class PNBannerAdView extends PNAdView {
    public PNBannerAdView(Context context) {
        super(context);
    }

    public void load(String zoneId, final Listener listener) {
        adstub.StubAds.answer("Pubnative", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(adstub.StubAds.placeholder(getContext(), "Pubnative", new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClick();
                    }
                }));
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(new Exception("stand-in failure"));
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
