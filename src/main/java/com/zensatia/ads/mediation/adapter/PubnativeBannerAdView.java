/*
 * Shows a HyBid banner inside this view and turns the SDK listener's callbacks into the base
 * class's notifyLoaded, notifyFailed and notifyClicked events. onCreated initializes the SDK with
 * the "app.id" extra and creates the banner view. load reuses that view, or builds a new one after
 * onClear, requests an ad for the "zone_id" extra and adds the view at a fixed 320x50 dp size.
 * onClear and onDestroy detach and destroy the banner and null the field, so the next load starts
 * from a fresh view.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.util.DeviceUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.views.PNAdView;
import net.pubnative.lite.sdk.views.PNBannerAdView;

public class PubnativeBannerAdView extends BaseAdView {
    private static final String LOGTAG = "PubnativeBannerAdView";

    private PNAdView.Listener listener;

    private final ViewGroup viewGroup;
    private PNBannerAdView adView;
    private int bannerWidth;
    private int bannerHeight;

    public PubnativeBannerAdView(Context context) {
        super(context);

        viewGroup = this;
        // The 320x50 dp banner slot is converted to pixels once, for this context's density, and
        // every load reuses it.
        bannerWidth = (int) DeviceUtil.pxFromDP(getContext(), 320);
        bannerHeight = (int) DeviceUtil.pxFromDP(getContext(), 50);

        // The banner is centered horizontally and pinned to the bottom of this view.
        setGravity(Gravity.CENTER | Gravity.BOTTOM);

        // One listener serves every load call. Impression callbacks are ignored, so the base class
        // only hears about load, failure and click.
        listener = new PNAdView.Listener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }

            @Override
            public void onAdLoadFailed(Throwable throwable) {
                String errMsg = "onFailedToReceiveAd " + throwable.getMessage();
                notifyFailed();
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClick() {
                notifyClicked();
            }
        };
    }

    public static void onInit(Context context, AdContext adContext) {
        AdManager.enableMediationTracker(true);
    }

    @Override
    public void load(AdContext adContext) {
        // The reused banner must be detached before the addView below, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        removeAllViews();
        if (null == adView) {
            adView = new PNBannerAdView(getContext());
        }

        adView.load(adContext.getExtraValue("zone_id"), listener);
        viewGroup.addView(adView, bannerWidth, bannerHeight);
        // This is reported as soon as the load call is issued, before any listener callback
        // arrives.
        notifyRequest();
    }

    @Override
    public void onClear() {
        if (null != adView) {
            removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onCreated(AdContext adContext) {
        super.onCreated(adContext);
        HyBid.initialize(adContext.getExtraValue("app.id"), (Application) getContext().getApplicationContext());
        adView = new PNBannerAdView(getContext());
    }

    @Override
    public void onDestroy() {
        if (null != adView) {
            removeView(adView);
            adView.destroy();
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
