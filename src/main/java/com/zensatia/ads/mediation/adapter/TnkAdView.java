/*
 * Wraps a TNK BannerAdView and forwards its load, error and click callbacks to the base class. The
 * banner is created lazily on the first load from the "id" extra and kept for later loads.
 * onCreated applies the "pub.id" extra as the publisher id when it is present. Each load asks the
 * existing banner to load again and reports the request.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;
import com.zensatia.ads.mediation.AdContext;

public class TnkAdView extends BaseAdView {
    private static final String TAG = "TnkAdView";

    private BannerAdView bannerAdView;

    public TnkAdView(Context context) {
        super(context);
    }

    /**
     * Adds the banner as a child once. Later loads neither remove nor re-add it.
     */
    public void initView(AdContext adContext) {
        String adId = adContext.getExtraValue("id");
        bannerAdView = new BannerAdView(getContext(), adId);
        bannerAdView.setListener(new AdListener() {
            @Override
            public void onLoad(AdItem adItem) {
                super.onLoad(adItem);
                notifyLoaded();
            }

            @Override
            public void onError(AdItem adItem, AdError adError) {
                super.onError(adItem, adError);
                notifyFailed(adError.getMessage());
            }

            @Override
            public void onClick(AdItem adItem) {
                super.onClick(adItem);
                notifyClicked();
            }
        });

        addView(bannerAdView);
    }

    @Override
    public void load(AdContext adContext) {
        if (null == bannerAdView) {
            initView(adContext);
        }

        // Repeated calls reload the same banner, still bound to the "id" read when it was created.
        bannerAdView.load();
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adContext) {
        super.onCreated(adContext);
        String pubid = adContext.getExtraValue("pub.id");
        // An empty or null "pub.id" leaves the SDK's publisher setting untouched.
        if(!TextUtils.isEmpty(pubid)){
            AdConfiguration.setPublisherId(getContext(), pubid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != bannerAdView) {
            removeView(bannerAdView);
            // The banner is only detached and dropped, so the next load creates a new one.
            bannerAdView = null;
        }
    }
}
