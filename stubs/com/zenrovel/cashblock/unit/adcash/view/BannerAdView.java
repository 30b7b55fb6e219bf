// Stand-in for the ADCash banner SDK: called members only; serves no real ads (onResume loads a placeholder, or "no-ad" when a test asks).
package com.zenrovel.cashblock.unit.adcash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenrovel.cashblock.unit.adcash.AdError;
import com.zenrovel.cashblock.unit.adcash.BannerAdSize;

public class BannerAdView extends FrameLayout {
    public interface Listener {
        void onClicked();

        void onFailed(AdError adError);

        void onLoaded();
    }

    private Listener listener;
    private String placementId;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onResume() {
        adstub.StubAds.answer("ADCash", () -> {
            removeAllViews();
            addView(adstub.StubAds.placeholder(getContext(), "ADCash " + placementId, () -> {
                if (listener != null) listener.onClicked();
            }));
            if (listener != null) listener.onLoaded();
        }, () -> {
            if (listener != null) listener.onFailed(new AdError("no-ad"));
        });
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
        listener = null;
    }
}
