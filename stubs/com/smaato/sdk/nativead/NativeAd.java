// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.nativead;

import android.view.View;

public class NativeAd {
    /**
     * Ignores the owner and the request. A success hands back a renderer that fills in fixed
     * texts.
     */
    public static void loadAd(View owner, NativeAdRequest request, final Listener listener) {
        final NativeAd ad = new NativeAd();
        adstub.StubAds.answer("Smaato", new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(ad, new NativeAdRenderer(ad, listener));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ad, NativeAdError.NO_AD_AVAILABLE);
            }
        });
    }

    public interface Listener {
        void onAdLoaded(NativeAd ad, NativeAdRenderer renderer);

        void onAdFailedToLoad(NativeAd ad, NativeAdError error);

        void onAdImpressed(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onTtlExpired(NativeAd ad);
    }
}
