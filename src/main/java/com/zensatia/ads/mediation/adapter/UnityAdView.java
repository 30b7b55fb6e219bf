/*
 * Shows a Unity Ads banner of 320 by 50 in a mediation slot. onCreated starts the SDK only when it
 * is not yet initialized, reading the game id and the test flag from the context extras. Each load
 * discards the previous BannerView, builds a new one for the "id" placement, starts its load and
 * reports the request. When the banner loads, its listener makes it the only child of this layout.
 * The view must be created with an Activity context, or the casts to Activity throw
 * ClassCastException.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.util.DeviceUtil;

public class UnityAdView extends BaseAdView {

    private static final String TAG = UnityAdView.class.getSimpleName();
    /**
     * Replaced on every load and cleared by onDestroy, so at most one banner is held at a time.
     */
    private BannerView bannerView;

    public UnityAdView(Context context) {
        super(context);
    }

    private void resetView(final AdContext adctx) {
        final String id = adctx.getExtraValue("id");

        // The old banner is detached and destroyed before the new one is built, so two loads never
        // leave two banners as children.
        if (bannerView != null) {
            removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
        bannerView = new BannerView((Activity) getContext(), id, new UnityBannerSize(320, 50));
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                // If adding the view throws, the failure is reported with the exception text and
                // notifyLoaded is skipped.
                try {
                    showAd(adctx, view);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed(e.toString());
                    return;
                }
                notifyLoaded();
            }

            @Override
            public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
                String errmsg = "onBannerFailedToLoad code: " + errorInfo.errorCode
                        + ",msg: " + errorInfo.errorMessage;
                notifyFailed();
            }

            @Override
            public void onBannerClick(BannerView view) {
                notifyClicked();
            }

            @Override
            public void onBannerLeftApplication(BannerView view) {
            }
        });
    }

    private void showAd(AdContext adctx, View adview) {
        // Clearing all children first makes the loaded banner the only child.
        setGravity(Gravity.CENTER);
        removeAllViews();
        addView(adview);
    }

    @Override
    public void load(AdContext adctx) {
        resetView(adctx);
        bannerView.load();
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adctx) {
        // Skips initialization when the SDK is already running, so several banner views can share
        // one SDK start.
        if (!UnityAds.isInitialized()) {
            String gameId = adctx.getExtraValue("app.id");
            String testMode = adctx.getExtraValue("app.test");
            // DeviceUtil.isTrue turns the "app.test" extra into the test-mode flag.
            UnityAds.initialize((Activity) getContext(), gameId, DeviceUtil.isTrue(testMode),
                    new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError
                                                           error, String message) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Same teardown as at the start of resetView, leaving bannerView null for the next load.
        if (bannerView != null) {
            removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
