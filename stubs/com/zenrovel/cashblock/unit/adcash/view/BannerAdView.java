// Stand-in for the ADCash banner SDK (com.zenrovel.cashblock.unit.adcash): called members only; serves no real ads.
package com.zenrovel.cashblock.unit.adcash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenrovel.cashblock.unit.adcash.AdError;
import com.zenrovel.cashblock.unit.adcash.BannerAdSize;

/**
 * A banner slot: on resume it loads for its placement and shows a plain placeholder, or reports
 * "no-ad" when a test sets adstub.StubAds' mode for "ADCash" to FAIL.
 */
public class BannerAdView extends FrameLayout {
    public static final String SDK = "ADCash";

    public interface Listener {
        void onClicked();

        void onFailed(AdError adError);

        void onLoaded();
    }

    private String placementId;
    private BannerAdSize bannerAdSize = BannerAdSize.W320XH50;
    private Listener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onResume() {
        if (placementId == null || placementId.isEmpty()) {
            if (listener != null) listener.onFailed(new AdError("placement id is empty"));
            return;
        }
        adstub.StubAds.answer(SDK, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                addView(adstub.StubAds.placeholder(getContext(), SDK + " " + placementId, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onClicked();
                    }
                }), new LayoutParams((int) (bannerAdSize.widthDp * density), (int) (bannerAdSize.heightDp * density)));
                if (listener != null) listener.onLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailed(new AdError(AdError.NO_AD));
            }
        });
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
