// Stand-in for the ADCash banner SDK (com.zenrovel.cashblock.unit.adcash): called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash.loader;

import android.app.Activity;
import android.view.View;

import com.zenrovel.cashblock.unit.adcash.AdError;
import com.zenrovel.cashblock.unit.adcash.BannerAdSize;

import org.json.JSONException;

/**
 * Loads one banner for a placement: a plain placeholder view of the asked size, or "no-ad" when a
 * test sets adstub.StubAds' mode for "ADCash" to FAIL.
 */
public class BannerAdLoader {
    public interface BannerListener {
        void onClicked();

        void onFailed(AdError error);

        void onLoaded(View adView, BannerAdSize size);
    }

    private final Activity activity;
    private final String placementId;
    private final BannerAdSize size;
    private final BannerListener listener;

    public BannerAdLoader(Activity activity, String placementId, BannerAdSize size, BannerListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.size = size;
        this.listener = listener;
    }

    /** BuzzBannerAdLoader declares the JSONException of this call. */
    public void requestAd() throws JSONException {
        adstub.StubAds.answer("ADCash", new Runnable() {
            @Override
            public void run() {
                View view = adstub.StubAds.placeholder(activity, "ADCash " + placementId, new Runnable() {
                    @Override
                    public void run() {
                        listener.onClicked();
                    }
                });
                listener.onLoaded(view, size);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(new AdError(AdError.NO_AD));
            }
        });
    }
}
