/*
 * Implements InStreamAdApi by passing clicks and impressions to AdClickHandler and loading through
 * AdRequest2. loadAd builds a request whose callback first lets the AdPlacer merge the loaded ads,
 * rewriting their positions, and then passes them to the listener. Failures go straight to the
 * listener. The listener field is read when a callback fires, so a listener set after loadAd still
 * gets that load's result.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.rfp.core.model.Ad2;
import app.rfp.core.model.AdDisplayInfo;

public class InStreamAdManager implements InStreamAdApi {
    private final Map<View, AdDisplayInfo> viewTrackers = new WeakHashMap<>();
    private final Context context;
    private final AdPlacer adPlacer;
    private AdTracker tracker;
    private InStreamAdListener listener;

    // loadAd用
    private String adUnitId;
    private int adCount;
    private List<Integer> indexes;
    /**
     * Created once in the constructor and passed to every request, so the counter keeps advancing
     * across loadAd calls instead of restarting at 0.
     */
    private Integer[] requestCounter;

    public InStreamAdManager(Context context,
                             AdPlacer adPlacer,
                             String adUnitId,
                             int adCount,
                             List<Integer> indexes) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adCount = adCount;
        this.indexes = indexes;

        // A null placer is replaced with a new one, so adPlacer is never null in the load
        // callback.
        this.adPlacer = (adPlacer == null) ? new AdPlacer() : adPlacer;

        this.tracker = new AdTracker(context);

        requestCounter = new Integer[]{0};
    }

    @Override
    public void handleClick(AdDisplayInfo ad) {
        AdClickHandler.openClickUrl(context, ad, listener);
    }

    @Override
    public void trackImpression(AdDisplayInfo ad) {
        AdClickHandler.sendTracking(context, ad);
    }

    @Override
    public void setListener(InStreamAdListener listener) {
        this.listener = listener;
        tracker.setListener(listener);
    }

    @Override
    public void loadAd() {

        final AdRequest2.Builder builder = new AdRequest2.Builder(this.adUnitId);
        builder.setAdCount(adCount);
        builder.setIndexes(indexes);
        builder.setRequestCounter(requestCounter);

        // Because setCallback is used, build takes its callback branch. Placing runs before the
        // listener sees the ads, so the positions the listener gets are already shifted.
        builder.setCallback(new AdRequest2.AdsCallback() {
            @Override
            public void onAdsLoaded3(List<Ad2> ads) {
                adPlacer.placeAds(ads);
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                }
            }
        });
        builder.setFailureListener(new AdRequest2.FailureListener() {
            @Override
            public void onFailure(String message) {
                if (listener != null) {
                    listener.onAdsLoadedFail(message);
                }
            }
        });


        AdRequest2 request = builder.build();
        request.load(context);
    }

}
