// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBRequest;

public class POBBannerView extends FrameLayout {
    private POBBannerViewListener listener;
    private final POBRequest request = new POBRequest();

    public POBBannerView(Context context) {
        super(context);
    }

    /**
     * Ignores the publisher, profile, ad unit and size, which the SDK uses to request bids.
     */
    public void init(String publisherId, int profileId, String adUnitId, POBAdSize size) {
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    public POBRequest getAdRequest() {
        return request;
    }

    /**
     * Makes no ad request; any ad shown is a placeholder view from adstub.StubAds.
     */
    public void loadAd() {
        adstub.StubAds.answer("Pubmatic", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(adstub.StubAds.placeholder(getContext(), "Pubmatic", new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdOpened(POBBannerView.this);
                    }
                }));
                if (listener != null) listener.onAdReceived(POBBannerView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailed(POBBannerView.this, new POBError("stand-in failure"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public static abstract class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {}
        public void onAdFailed(POBBannerView view, POBError error) {}
        public void onAppLeaving(POBBannerView view) {}
        public void onAdOpened(POBBannerView view) {}
        public void onAdClosed(POBBannerView view) {}
    }
}
