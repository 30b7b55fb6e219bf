// Stand-in for the Unity Ads SDK: called members only; serves no real ads.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private IListener listener;

    /**
     * placementId and size are ignored here, unlike Unity Ads, which loads that placement at that
     * size.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        adstub.StubAds.answer("Unity", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(adstub.StubAds.placeholder(getContext(), "Unity", new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onBannerClick(BannerView.this);
                    }
                }));
                if (listener != null) listener.onBannerLoaded(BannerView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("NO_FILL", "stand-in failure"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public interface IListener {
        void onBannerLoaded(BannerView view);

        void onBannerClick(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView view);
    }
}
