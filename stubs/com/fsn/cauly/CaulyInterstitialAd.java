// Stand-in for the Cauly ad SDK: called members only; serves no real ads.
package com.fsn.cauly;

import android.app.Activity;

public class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;
    private boolean received;

    /**
     * Ignored here.
     */
    public void setAdInfo(CaulyAdInfo info) {
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        adstub.StubAds.answer("Cauly", new Runnable() {
            @Override
            public void run() {
                received = true;
                if (listener != null) listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, -100, "stand-in failure");
            }
        });
    }

    public void show() {
        if (!received || listener == null) return;
        received = false;
        final CaulyInterstitialAdListener l = listener;
        // Unlike Cauly, which shows a full-screen ad, nothing appears; a test's click reports
        // onLeaveInterstitialAd.
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                l.onLeaveInterstitialAd(CaulyInterstitialAd.this);
            }
        }, null);
    }

    public void cancel() {
        listener = null;
    }
}
