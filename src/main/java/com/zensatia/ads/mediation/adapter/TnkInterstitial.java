/*
 * Requests and shows a TNK interstitial and maps its load, show, error, click and close callbacks
 * to the base class. Each requestInterstitial applies the "pub.id" publisher id if given, then
 * builds a new InterstitialAdItem for the "id" extra, replacing any previous one, and starts its
 * load. A missing id fails at once without a request. show displays the item only after it reports
 * loaded, and otherwise reports a dismissal instead.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;
import com.zensatia.ads.mediation.AdContext;

public class TnkInterstitial extends BaseInterstitial {

    private InterstitialAdItem interstitialAdItem = null;

    public void onCreated(AdContext adContext) {
        super.onCreated(adContext);
    }

    public void requestInterstitial(Context context, AdContext adContext) {
        String pubid = adContext.getExtraValue("pub.id");
        if(!TextUtils.isEmpty(pubid)){
            AdConfiguration.setPublisherId(context, pubid);
        }
        String adId = adContext.getExtraValue("id");

        // An empty or null "id" skips the request and goes straight to notifyFailed below.
        if (!TextUtils.isEmpty(adId)) {
            interstitialAdItem = new InterstitialAdItem(context, adId);
            interstitialAdItem.setListener(new AdListener() {
                @Override
                public void onLoad(AdItem adItem) {
                    super.onLoad(adItem);
                    notifyLoaded();
                }

                @Override
                public void onShow(AdItem adItem) {
                    super.onShow(adItem);
                    notifyShown();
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

                @Override
                public void onClose(AdItem adItem, int i) {
                    // The int code from the close callback is ignored; every close becomes a
                    // dismissal.
                    super.onClose(adItem, i);
                    notifyDismissed();
                }
            });

            interstitialAdItem.load();
            notifyRequest();
        }else{
            notifyFailed();
        }
    }

    public void show() {
        // Example: show is called before onLoad has fired. isLoaded is false, so notifyDismissed
        // is sent without the ad ever being shown.
        if (null != interstitialAdItem && interstitialAdItem.isLoaded()) {
            interstitialAdItem.show();
        } else {
            notifyDismissed();
        }
    }
}
