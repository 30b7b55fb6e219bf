// Stand-in for the ADCash banner SDK: called members only; serves no real ads (a request answers with a placeholder, or "no-ad" when a test asks).
package com.zenrovel.cashblock.unit.adcash.loader;

import android.app.Activity;
import android.view.View;

import com.zenrovel.cashblock.unit.adcash.AdError;
import com.zenrovel.cashblock.unit.adcash.BannerAdSize;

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

    public void requestAd() {
        adstub.StubAds.answer("ADCash",
                () -> listener.onLoaded(adstub.StubAds.placeholder(activity, "ADCash " + placementId, listener::onClicked), size),
                () -> listener.onFailed(new AdError("no-ad")));
    }
}
