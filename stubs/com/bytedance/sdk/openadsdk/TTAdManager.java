// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
                // No request, unlike Pangle: adCount blank ads or error -1, per the StubAds mode.
                adstub.StubAds.answer("Pangle", new Runnable() {
                    @Override
                    public void run() {
                        java.util.List<TTFeedAd> ads = new java.util.ArrayList<>();
                        for (int i = 0; i < slot.adCount; i++) ads.add(new TTFeedAd());
                        listener.onFeedAdLoad(ads);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(-1, "stand-in failure");
                    }
                });
            }
        };
    }
}
