// Stand-in for the Facebook Audience Network SDK: called members only; serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeAdLoadConfigBuilder config) {
        listener = config.listener;
        adstub.StubAds.answer("Facebook", new Runnable() {
            @Override
            public void run() {
                // Only onAdLoaded; unlike Audience Network, onMediaDownloaded never fires.
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAd.this, new AdError("stand-in failure"));
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public void unregisterView() {
    }

    public String getAdCallToAction() { return "Open"; }
    public boolean hasCallToAction() { return true; }
    public String getAdHeadline() { return adstub.StubAds.text("Facebook"); }
    public String getAdUntrimmedBodyText() { return "Placeholder"; }

    public void registerViewForInteraction(View adView, MediaView media, MediaView icon, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
        // Logs the impression at once on registering, unlike Audience Network, which waits until
        // the ad is seen.
        if (listener != null) listener.onLoggingImpression(this);
    }
}
