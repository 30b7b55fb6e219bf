// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.nativead;

import android.view.View;

public class NativeAdRenderer {
    private final NativeAd ad;
    private final NativeAd.Listener listener;

    NativeAdRenderer(NativeAd ad, NativeAd.Listener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void renderInView(NativeAdView view) {
        // Fixed texts only; other views stay untouched.
        if (view.titleView() != null) view.titleView().setText(adstub.StubAds.text("Smaato"));
        if (view.textView() != null) view.textView().setText("Placeholder");
        if (view.ctaView() != null) view.ctaView().setText("Open");
    }

    public void registerForImpression(View view) {
        // Reports the impression at once, with no visibility check.
        listener.onAdImpressed(ad);
    }

    public void registerForClicks(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad);
            }
        });
    }
}
