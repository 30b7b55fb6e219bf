/*
 * Renders a Smaato native ad in its own layout. The inner BannerView inflates
 * R.layout.smaato_native_ad and implements NativeAdView, handing the SDK the title, text,
 * call-to-action, icon, media and privacy views to fill. load creates the BannerView on first use
 * from the "app.id" and "id" extras, re-adds it, and calls its loadAd, which hides everything,
 * sets GPS use from location availability and starts NativeAd.loadAd with a prebuilt request. On
 * success the listener calls BannerView.show, which makes the views visible and lets the renderer
 * fill them and track impressions and clicks, then reports loaded. onDestroy detaches and drops
 * the BannerView so a later load builds a new one.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdError;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.NativeAdRequest;
import com.smaato.sdk.nativead.NativeAdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.adapter.smaato.R;
import com.zensatia.ads.mediation.util.DeviceUtil;

public class SmaatoNativeAdView extends BaseAdView {
    private static final String TAG = "SmaatoNativeAdView";

    /**
     * This is the inner BannerView class declared below, not the Smaato banner widget.
     */
    private BannerView m_banner;

    public SmaatoNativeAdView(Context context) {
        super(context);
    }

    private void initView(AdContext adContext) {
        String publisher = adContext.getExtraValue("app.id");
        String slotId = adContext.getExtraValue("id");

        m_banner = new BannerView(getContext(), publisher, slotId);

        // Centers the native ad container inside this view.
        setGravity(Gravity.CENTER);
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
        // Detaches a BannerView kept from an earlier load, so addView below can attach it again
        // without throwing.
        removeAllViews();
        if (null == m_banner) {
            initView(adContext);
        }

        addView(m_banner);

        m_banner.loadAd(new NativeAd.Listener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd, @NonNull NativeAdRenderer nativeAdRenderer) {
                // onDestroy may have cleared m_banner before this callback arrives. In that case
                // nothing is rendered and no loaded event is sent.
                if (null != m_banner) {
                    m_banner.show(nativeAd, nativeAdRenderer);
                    notifyLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull NativeAd nativeAd, @NonNull NativeAdError nativeAdError) {
                Log.e(TAG, "onAdFailedToLoad: " + nativeAdError.toString());
                notifyFailed();
            }

            @Override
            public void onAdImpressed(@NonNull NativeAd nativeAd) {
            }

            @Override
            public void onAdClicked(@NonNull NativeAd nativeAd) {
                notifyClicked();
            }

            @Override
            public void onTtlExpired(@NonNull NativeAd nativeAd) {
            }
        });

        // Reported as soon as the native load is started, before any listener callback.
        notifyRequest();
    }

    @Override
    public void onDestroy() {
        if (null != m_banner) {
            removeView(m_banner);
            m_banner.destroy();
            m_banner = null;
        }
    }

    /**
     * Left empty: SDK setup happens in onInit and view creation happens lazily in load.
     */
    @Override
    public void onCreated(AdContext adContext) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * A FrameLayout that the SDK fills through the NativeAdView getters below. It holds one
     * request built in its constructor and reused by every loadAd.
     */
    class BannerView extends FrameLayout implements NativeAdView {
        private Context m_context;

        private NativeAd m_nativeAd;
        private NativeAdRequest m_request;

        private String m_publisherId;
        private String m_adspaceId;

        private RelativeLayout m_nativeAdView;
        private Button m_install;
        private TextView m_title;
        private TextView m_desc;
        private ImageView m_image;
        private ImageView m_icon;
        private ImageView m_privacyIcon;

        public BannerView(Context context, String publisherId, String adspaceId) {
            super(context);
            m_context = context;
            m_publisherId = publisherId;
            m_adspaceId = adspaceId;
            // Built once per BannerView, so every load asks for the same ad space id.
            m_request = NativeAdRequest.builder().adSpaceId(m_adspaceId).shouldReturnUrlsForImageAssets(false).build();
            init(R.layout.smaato_native_ad);
        }

        private void init(int layout) {
            // With a null root, the layout_ attributes of the inflated root are discarded. The
            // LayoutParams set below give it full width and a 100 dp height instead.
            ViewGroup nativeAdView = (ViewGroup) LayoutInflater.from(m_context).inflate(layout, null, false);

            // The layout's root view must be a RelativeLayout, or this cast throws
            // ClassCastException.
            m_nativeAdView = (RelativeLayout) nativeAdView;
            m_icon = nativeAdView.findViewById(R.id.na_icon);
            m_image = nativeAdView.findViewById(R.id.na_image);
            m_title = nativeAdView.findViewById(R.id.na_title);
            m_desc = nativeAdView.findViewById(R.id.na_desc);
            m_install = nativeAdView.findViewById(R.id.install);
            m_privacyIcon = nativeAdView.findViewById(R.id.native_privacy_information_icon_image);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) DeviceUtil.pxFromDP(m_context, 100));
            addView(nativeAdView, lp);
            setClickable(true);
        }

        @Override
        public TextView titleView() {
            return m_title;
        }

        @Override
        public TextView ctaView() {
            return m_install;
        }

        @Override
        public TextView textView() {
            return m_desc;
        }

        /**
         * This layout has no sponsored, rating or rich media view, so these getters return null to
         * the SDK.
         */
        @Override
        public TextView sponsoredView() {
            return null;
        }

        @Override
        public View iconView() {
            return m_icon;
        }

        @Override
        public View ratingView() {
            return null;
        }

        @Override
        public View privacyView() {
            return m_privacyIcon;
        }

        @Override
        public View richMediaView() {
            return null;
        }

        @Override
        public View mediaView() {
            return m_image;
        }

        public void loadAd(NativeAd.Listener listener) {
            // The container and each child are hidden while a request is pending, so nothing from
            // an earlier ad stays visible. show reverses every one of these calls.
            setVisibility(GONE);
            m_nativeAdView.setVisibility(GONE);
            m_icon.setVisibility(GONE);
            m_image.setVisibility(GONE);
            m_title.setVisibility(GONE);
            m_desc.setVisibility(GONE);
            m_install.setVisibility(GONE);
            m_privacyIcon.setVisibility(GONE);

            if (null != DeviceUtil.getLocation(getContext())) {
                SmaatoSdk.setGPSEnabled(true);
            } else {
                SmaatoSdk.setGPSEnabled(false);
            }

            // This view is passed as the NativeAdView whose getters the renderer fills.
            NativeAd.loadAd(this, m_request, listener);
        }

        public void show(NativeAd nativeAd, NativeAdRenderer nativeAdRenderer) {
            setVisibility(VISIBLE);
            m_nativeAdView.setVisibility(VISIBLE);
            m_icon.setVisibility(VISIBLE);
            m_image.setVisibility(VISIBLE);
            m_title.setVisibility(VISIBLE);
            m_desc.setVisibility(VISIBLE);
            m_install.setVisibility(VISIBLE);
            m_privacyIcon.setVisibility(VISIBLE);

            // The inflated RelativeLayout as a whole is registered, so its impression and a click
            // anywhere on it are tracked.
            nativeAdRenderer.renderInView(this);
            nativeAdRenderer.registerForImpression(m_nativeAdView);
            nativeAdRenderer.registerForClicks(m_nativeAdView);
        }

        public void destroy() {
            if (null != m_nativeAd) {
                m_nativeAd = null;
            }
        }
    }
}
