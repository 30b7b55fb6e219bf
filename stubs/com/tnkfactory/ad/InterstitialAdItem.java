// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

import android.content.Context;

public class InterstitialAdItem extends AdItem {
    public InterstitialAdItem(Context context, String placementId) {
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        final AdListener l = listener;
        l.onShow(this);
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                l.onClick(InterstitialAdItem.this);
                l.onClose(InterstitialAdItem.this, 0);
            }
        }, null);
    }
}
