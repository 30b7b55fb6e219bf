// Stand-in for the Cauly ad SDK: called members only; serves no real ads.
package com.fsn.cauly;

import android.content.Context;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the Cauly SDK requests ads with this info.
     */
    public void setAdInfo(CaulyAdInfo info) {
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    public void reload() {
        adstub.StubAds.answer("Cauly", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(adstub.StubAds.placeholder(getContext(), "Cauly", new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onShowLandingScreen(CaulyAdView.this);
                    }
                }));
                // Always chargeable here, while Cauly also serves free ads.
                if (listener != null) listener.onReceiveAd(CaulyAdView.this, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailedToReceiveAd(CaulyAdView.this, -100, "stand-in failure");
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
