/*
 * Hosts a Smaato BannerView and reports its load, failure and click events through the base class.
 * initView picks the slot: it reads the "id" extra, but uses "activeId" instead when that extra is
 * set and the context is in the active action state. m_lastActiveState remembers the state seen on
 * the previous load, so when it flips the existing banner is destroyed and rebuilt with the other
 * slot. Each load then sizes the view from the "size" extra, sets SDK GPS use by whether a device
 * location exists, and requests a 320x50 or 300x250 ad depending on the "type" extra.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.SmaatoSdk;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.util.DeviceUtil;

public class SmaatoAdView extends BaseAdView {
    private static final String TAG = "SmaatoAdView";

    protected BannerView adView;
    private String slotId;

    /**
     * Starts false. It is compared with adContext.isInActiveActionState() only on loads where an
     * "activeId" extra is present.
     */
    private boolean m_lastActiveState = false;

    public SmaatoAdView(Context context) {
        super(context);
    }

    public static void onInit(Context context, AdContext adContext) {
        try {
            SmaatoSdk.init((Application) context.getApplicationContext(), adContext.getExtraValue("app.id"));
        } catch (Exception e) {
        }
        AdManager.enableMediationTracker(false);
    }

    @Override
    public void load(AdContext adContext) {
        String activeId = adContext.getExtraValue("activeId");
        String adType = adContext.getExtraValue("type");
        if (!TextUtils.isEmpty(activeId)) {
            // Example: the previous load saw false and this one sees true, so the banner is
            // destroyed here and initView below rebuilds it with the "activeId" slot.
            if (adContext.isInActiveActionState() != m_lastActiveState) {
                m_lastActiveState = adContext.isInActiveActionState();
                if (null != adView) {
                    adView.destroy();
                    removeView(adView);
                    adView = null;
                }
            }
        }

        if (null == adView) {
            initView(adContext);
        }
        // Detaches the reused adView, so the addView below does not fail on a view that already
        // has a parent.
        removeAllViews();

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) DeviceUtil.pxFromDP(getContext(), 320),
                (int) DeviceUtil.pxFromDP(getContext(), 50));
        // When the "size" extra yields no point, the 320x50 dp default built above is kept.
        Point point = DeviceUtil.parseSize(getContext(), adContext.getExtraValue("size"), 1);
        if (null != point) {
            param = new LinearLayout.LayoutParams(point.x, point.y);
        }
        addView(adView, param);
        setGravity(Gravity.CENTER);

        // Location targeting is only enabled when a device location is available.
        if (null != DeviceUtil.getLocation(getContext())) {
            SmaatoSdk.setGPSEnabled(true);
        } else {
            SmaatoSdk.setGPSEnabled(false);
        }

        // Any "type" other than "MEDIUM_RECTANGLE", including empty or null, requests 320x50. The
        // isEmpty check also keeps a null string out of the switch, which would throw
        // NullPointerException.
        BannerAdSize bannerAdSize = BannerAdSize.XX_LARGE_320x50;
        if (!TextUtils.isEmpty(adType)) {
            switch (adType) {
                case "MEDIUM_RECTANGLE":
                    bannerAdSize = BannerAdSize.MEDIUM_RECTANGLE_300x250;
                    break;
            }
        }

        // slotId was fixed by initView and stays the same on later loads until the view is
        // rebuilt.
        adView.loadAd(slotId, bannerAdSize);
        notifyRequest();
    }

    /**
     * Example: "id" is A and "activeId" is B. In the active state the slot is B; otherwise, or
     * when "activeId" is empty, it is A.
     */
    private void initView(AdContext adContext) {
        slotId = adContext.getExtraValue("id");
        String slotCheck = adContext.getExtraValue("activeId");
        if (!TextUtils.isEmpty(slotCheck)) {
            if (adContext.isInActiveActionState()) {
                slotId = slotCheck;
            }
        }
        adView = new BannerView(getContext());
        adView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                notifyFailed();
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
                notifyClicked();
            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {
            }
        });
    }

    @Override
    public void onDestroy() {
        if (null != adView) {
            removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
