/*
 * Adapts the SDK interstitial to the mediation interstitial contract. requestInterstitial builds a
 * new interstitial for the placement, maps its events to loaded, failed, shown, dismissed and
 * clicked notices, and starts loading; show then displays it.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;

/**
 * 크리테오 전면
 *
 */
public class CriteoInterstitial extends BaseInterstitial {
    private com.criteo.publisher.CriteoInterstitial m_interstitial;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_interstitial != null) {
            m_interstitial = null;
        }
    }

    public static void onInit(final Context context, final AdContext adContext) {
        AdManager.enableMediationTracker(true);
        String publisherId = adContext.getExtraValue("pub.id");
        CriteoInitializer.init(context, publisherId);
    }

    /**
     * Each request replaces any earlier interstitial with a new one for the id extra. SDK
     * initialisation is retried first, with its exceptions ignored.
     */
    @Override
    public void requestInterstitial(final Context context, final AdContext adContext) {
        final String placementId = adContext.getExtraValue("id");

        try {
            String publisherId = adContext.getExtraValue("pub.id");
            CriteoInitializer.init(context, publisherId);
        } catch (Exception ignore) {
        }

        InterstitialAdUnit unit = new InterstitialAdUnit(placementId);
        m_interstitial = new com.criteo.publisher.CriteoInterstitial(unit);
        m_interstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
            @Override
            public void onAdReceived(com.criteo.publisher.CriteoInterstitial interstitial) {
                notifyLoaded();
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode code) {
                notifyFailed(code != null ? code.name() : "UNKNOW_ERROR");
            }

            @Override
            public void onAdOpened() {
                // Opening maps to shown and closing maps to dismissed, so those notices follow the
                // SDK's own display lifecycle.
                notifyShown();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                notifyDismissed();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        });
        m_interstitial.loadAd();
    }

    @Override
    public void show() {
        // Does nothing if there has been no request since creation or since onDestroy.
        if (m_interstitial != null) {
            m_interstitial.show();
        }
    }
}
