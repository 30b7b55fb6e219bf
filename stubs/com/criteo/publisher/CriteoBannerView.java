// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher;

import android.content.Context;
import android.widget.FrameLayout;

import com.criteo.publisher.model.BannerAdUnit;

public class CriteoBannerView extends FrameLayout {
    private CriteoBannerAdListener listener;

    /**
     * The ad unit is ignored.
     */
    public CriteoBannerView(Context context, BannerAdUnit unit) {
        super(context);
    }

    public void setCriteoBannerAdListener(CriteoBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adstub.StubAds.answer("Criteo", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(adstub.StubAds.placeholder(getContext(), "Criteo", new Runnable() {
                    @Override
                    public void run() {
                        // Only onAdClicked here; Criteo also opens the landing page and calls
                        // onAdLeftApplication.
                        if (listener != null) listener.onAdClicked();
                    }
                }));
                if (listener != null) listener.onAdReceived(CriteoBannerView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
