// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {
    private EventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the ad space and size and makes no request. onAdImpression and onAdTTLExpired are
     * never called here.
     */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        adstub.StubAds.answer("Smaato", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(adstub.StubAds.placeholder(getContext(), "Smaato", new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdClicked(BannerView.this);
                    }
                }));
                if (listener != null) listener.onAdLoaded(BannerView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(BannerView.this, BannerError.NO_AD_AVAILABLE);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public interface EventListener {
        void onAdLoaded(BannerView view);

        void onAdFailedToLoad(BannerView view, BannerError error);

        void onAdImpression(BannerView view);

        void onAdClicked(BannerView view);

        void onAdTTLExpired(BannerView view);
    }
}
