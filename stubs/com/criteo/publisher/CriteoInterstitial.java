// Stand-in for the Criteo publisher SDK: called members only; serves no real ads.
package com.criteo.publisher;

import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitial {
    private CriteoInterstitialAdListener listener;
    private boolean loaded;

    public CriteoInterstitial(InterstitialAdUnit unit) {
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adstub.StubAds.answer("Criteo", new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdReceived(CriteoInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        final CriteoInterstitialAdListener l = listener;
        // No screen opens, unlike Criteo; onAdOpened fires at once and a test's click reports both
        // click and close.
        l.onAdOpened();
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                l.onAdClicked();
                l.onAdClosed();
            }
        }, null);
    }
}
