// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Shows a placeholder, ignoring the placement id TNK loads its ad for.
 */
public class BannerAdView extends FrameLayout {
    private final AdItem item = new AdItem() {
        @Override
        protected void onLoaded() {
            removeAllViews();
            addView(adstub.StubAds.placeholder(getContext(), "Tnk", new Runnable() {
                @Override
                public void run() {
                    clicked();
                }
            }));
        }
    };

    public BannerAdView(Context context, String placementId) {
        super(context);
    }

    public void setListener(AdListener listener) {
        item.setListener(listener);
    }

    public void load() {
        item.load();
    }
}
