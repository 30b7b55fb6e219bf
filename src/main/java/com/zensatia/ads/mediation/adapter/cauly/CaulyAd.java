/*
 * Hides the concrete Cauly ad type behind one base class. Subclasses report results through the
 * protected listener field, which stays null until it is set.
 */
package com.zensatia.ads.mediation.adapter.cauly;

import android.view.View;

/**
 * One Cauly ad as CaulyAdView uses it: a view, a load, the activity's pause/resume, and whether
 * the ad can still be shown.
 */
public abstract class CaulyAd {

    public interface CaulyAdListener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onAdClicked();
    }

    /**
     * Subclasses must check for null before calling, because no listener may have been set.
     */
    protected CaulyAdListener listener;

    public void setCaulyAdListener(CaulyAdListener listener) {
        this.listener = listener;
    }

    public abstract View getView();

    public abstract void loadAd();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract boolean isAdAvailable();
}
