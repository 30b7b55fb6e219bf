/*
 * Wraps a Cauly banner as a mediation ad view: the first load builds the CaulyAd through the
 * overridable factory, adds it as a full-width child and forwards its loaded, failed and clicked
 * callbacks to the base view's notify methods. The AdContext from the latest load is kept so that
 * onResume can rebuild an ad that is no longer available. onDestroy tears the ad down, so a later
 * load starts fresh. Pause and resume reach the ad only while one exists.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.adapter.cauly.CaulyAd;
import com.zensatia.ads.mediation.adapter.cauly.CaulyBannerAd;

public class CaulyAdView extends BaseAdView {

    private AdContext mAdContext;
    private CaulyAd mCaulyAd;


    public CaulyAdView(Context context) {
        super(context);
    }

    public static void onInit( Context context, AdContext adContext)
    {
        AdManager.enableMediationTracker(true);
    }

    /**
     * Factory hook so a subclass can supply another CaulyAd type; initView calls methods on the
     * result at once, so it must not be null and must provide a view.
     */
    protected CaulyAd createCaulyAd(Context context, AdContext adContext) {
        return new CaulyBannerAd(context, adContext);
    }

    public void initView( AdContext adContext )
    {
        mCaulyAd = createCaulyAd(getContext(), adContext);
        mCaulyAd.setCaulyAdListener(new CaulyAd.CaulyAdListener() {
            @Override
            public void onAdLoaded() {
                CaulyAdView.this.notifyLoaded();
            }

            @Override
            public void onAdFailed(String msg) {
                // The failure message is dropped; only the failure itself is reported.
                CaulyAdView.this.notifyFailed();
            }

            @Override
            public void onAdClicked() {
                CaulyAdView.this.notifyClicked();
            }
        });

        addView(mCaulyAd.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void load(AdContext adContext)
    {
        mAdContext = adContext;

        if( mCaulyAd == null ) {
            initView( adContext);
        }

        mCaulyAd.loadAd();
        notifyRequest();
    }

    @Override
    public void onDestroy() {
        if( mCaulyAd != null ) {
            View view = mCaulyAd.getView();
            view.setVisibility(View.GONE);
            mCaulyAd.pause();
            removeView(view);
            mCaulyAd.destroy();
            mCaulyAd = null;
        }
    }

    @Override
    public void onPause() {
        if( mCaulyAd != null ) {
            mCaulyAd.pause();
        }
    }

    @Override
    public void onResume() {
        if( mCaulyAd != null ) {
            if (!mCaulyAd.isAdAvailable()) {
                removeView(mCaulyAd.getView());
                mCaulyAd.destroy();
                mCaulyAd = null;

                // Rebuilds with the context stored by the latest load, then falls through to
                // resume the fresh ad.
                initView( mAdContext );
            }
            mCaulyAd.resume();
        }
    }
}
