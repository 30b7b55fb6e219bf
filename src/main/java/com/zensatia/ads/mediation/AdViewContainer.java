/*
 * A FrameLayout that swaps in its single child each time AdManagerAdView shows an adapter view.
 */
package com.zensatia.ads.mediation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The place an AdManagerAdView puts the adapter view that loaded. It holds one ad at a time.
 */
public class AdViewContainer extends FrameLayout {

    public AdViewContainer(Context context) {
        super(context);
    }

    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show(android.view.View adView) {
        // Clears earlier children, then detaches the new view from any other parent, because
        // addView throws for a view that already has one.
        removeAllViews();
        if (adView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) adView.getParent()).removeView(adView);
        }
        // The ad fills the width, takes its own height and is centered.
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
