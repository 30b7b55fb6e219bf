/*
 * Wraps a CriteoBannerView as a mediation banner. load initialises the SDK with the publisher id
 * and builds the banner on first use, then asks it for an ad on every call. The listener turns SDK
 * events into loaded, failed and clicked notices.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.widget.LinearLayout;

import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.BannerAdUnit;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.util.DeviceUtil;

/**
 * 크리테오 배너
 *
 */

public class CriteoAdView extends BaseAdView {
    private CriteoBannerView m_view;

    public CriteoAdView(Context context) {
        super(context);
    }

    private void initView(final AdContext adcontext) {
        String placementId = adcontext.getExtraValue("id");
        // 320x50 is used unless the size extra parses to a point, which then sets the ad unit
        // size.
        AdSize size = new AdSize(320, 50);
        Point p = DeviceUtil.parseSize(adcontext.getExtraValue("size"));
        if (p != null) {
            size = new AdSize(p.x, p.y);
        }

        final BannerAdUnit unit = new BannerAdUnit(placementId, size);
        m_view = new CriteoBannerView(getContext(), unit);
        boolean isTest = "true".equals(adcontext.getExtraValue("app.test"));
        m_view.setCriteoBannerAdListener(new CriteoBannerAdListener() {
            @Override
            public void onAdReceived(CriteoBannerView bannerView) {
                notifyLoaded();
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode code) {
                // A null error code still yields a failure, reported as "UNKNOW_ERROR".
                notifyFailed(code != null ? code.name() : "UNKNOW_ERROR");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        });


    }

    /**
     * Turns the mediation tracker on and initialises the SDK with the publisher id from the
     * extras.
     */
    public static void onInit(final Context context, final AdContext adContext) {
        AdManager.enableMediationTracker(true);
        String publisherId = adContext.getExtraValue("pub.id");
        CriteoInitializer.init(context, publisherId);
    }


    @Override
    public void onCreated(final AdContext adContext) {

    }

    @Override
    public void load(final AdContext adContext) {
        // The container is cleared and the banner added only when it is first created; a later
        // load reloads the banner in place.
        if (m_view == null) {
            // Initialisation is repeated here with any exception ignored, so the banner is still
            // built and added even if that call throws.
            removeAllViews();
            try {
                String publisherId = adContext.getExtraValue("pub.id");
                CriteoInitializer.init(getContext(), publisherId);
            } catch (Exception ignore) {
            }
            initView(adContext);
            LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = defaultParams;
            // The layout size comes from the same size extra, read through the context-aware
            // parseSize. When it gives no point, the banner is full width and wraps its height.
            Point p = DeviceUtil.parseSize(getContext(), adContext.getExtraValue("size"), 1);
            if (p != null) {
                params = new LinearLayout.LayoutParams(p.x, p.y);
            }
            addView(m_view, params);
        }

        // Runs on every load, reusing the same banner after the first one.
        m_view.loadAd();
        notifyRequest();
    }

    @Override
    public void onDestroy() {
        // Destroying and clearing the banner makes the next load rebuild it from the extras.
        if (m_view != null) {
            m_view.destroy();
            removeView(m_view);
            m_view = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
