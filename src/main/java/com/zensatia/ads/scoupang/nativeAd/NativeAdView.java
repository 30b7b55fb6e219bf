package com.zensatia.ads.scoupang.nativeAd;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** The view of a product ad: the binder's layout, filled by NativeAd. */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
