/*
 * Shows one Audience Network native ad as a 100 dp mediation banner. Every load discards the
 * previous BannerView and its ad, creates a new one and starts loading. When the listener reports
 * the ad loaded, BannerView.show inflates the layout, fills the title, body and call to action,
 * adds the AdChoices view and registers the views for clicks. Loaded, failed and clicked events
 * become the matching notices, and onDestroy releases the current ad.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.adapter.facebook.R;
import com.zensatia.ads.mediation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdView extends BaseAdView {
    private BannerView m_banner;

    public FacebookNativeAdView(Context context) {
        super(context);
    }


    /**
     * Initialises the SDK only if it is not yet initialised for this context, and switches the
     * mediation tracker off.
     */
    public static void onInit(final Context context, final AdContext adContext) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
        AdManager.enableMediationTracker(false);
    }

    public void initView(final AdContext adContext) {
        String adspaceId = adContext.getExtraValue("id");

        m_banner = new BannerView(getContext(), adspaceId);

    }

    @Override
    public void load(final AdContext adContext) {
        // Clearing the container and destroying the old banner first means only the newest banner
        // and its ad are attached and kept.
        removeAllViews();
        if (m_banner != null) {
            m_banner.destroy();
            m_banner = null;
        }
        initView(adContext);
        addView(m_banner);
        m_banner.loadAd(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // show throws if this is not the ad the banner currently holds, and in that case
                // notifyLoaded is not reached.
                m_banner.show(ad);
                notifyLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // If reading the message throws, for example for a null error, a failure is still
                // reported, without a message.
                try {
                    notifyFailed(adError.getErrorMessage());
                }
                catch (Exception e) {
                    notifyFailed();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        notifyRequest();

    }

    @Override
    public void onCreated(AdContext adContext) {
        super.onCreated(adContext);
    }

    @Override
    public void onDestroy() {
        if (m_banner != null) {
            m_banner.destroy();
            m_banner = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Native ad container whose children are rebuilt by show for each loaded ad.
     */
    class BannerView extends NativeAdLayout {
        private NativeAd m_nativeAd;
        private Context m_context;
        private String m_adspaceId;

        public BannerView(Context context, String adspaceId) {
            super(context);
            m_context = context;
            m_adspaceId = adspaceId;
            init();
        }

        private void init() {
            setClickable(true);
        }

        public void destroy() {
            if (m_nativeAd != null) {
                m_nativeAd.destroy();
            }
        }



        public void loadAd(NativeAdListener listener) {
            // Stays hidden until show. Any earlier ad is destroyed before the replacement is
            // requested, and the SDK is asked to cache all media.
            setVisibility(GONE);
            if (m_nativeAd != null) {
                m_nativeAd.destroy();
            }

            m_nativeAd = new NativeAd(m_context, m_adspaceId);
            m_nativeAd.loadAd(
                    m_nativeAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                            .build());

        }

        public void show(Ad adx) {
            // Rejects a callback for an ad other than the current one.
            if (m_nativeAd != adx) {
                throw new IllegalStateException("Not matched ad");
            }
            setVisibility(VISIBLE);
            removeAllViews();
            // Unregistering first drops the bindings from a previous show before the new views are
            // registered.
            m_nativeAd.unregisterView();
            Context context = m_context;
            LayoutInflater inflater = LayoutInflater.from(context);
            View adView = inflater.inflate(R.layout.facebook_native_ad, null);
            // The inflated layout fills the width at a fixed height of 100 dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DeviceUtil.pxFromDP(context, 100));
            NativeAd ad = m_nativeAd;
            addView(adView, params);

            // Add the AdChoices icon
            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // The AdChoices view goes first in its container after the container is cleared, so
            // repeated shows do not stack icons.
            AdOptionsView adOptionsView = new AdOptionsView(context, ad, this);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            TextView nativeAdTitle = adView.findViewById(R.id.ad_headline);
            MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdCallToAction = adView.findViewById(R.id.ad_call_to_action);
            TextView nativeAdBody = adView.findViewById(R.id.ad_body);
            View ctaArea = adView.findViewById(R.id.call_to_action_area);
            nativeAdCallToAction.setText(ad.getAdCallToAction());
            // The call-to-action area is hidden when the ad has no call to action.
            ctaArea.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.GONE);

            nativeAdTitle.setText(ad.getAdHeadline());
            nativeAdBody.setText(ad.getAdUntrimmedBodyText());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(adView);
            // The title, icon, media, CTA button and the whole ad view all trigger the ad's click,
            // which reaches onAdClicked.
            ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        }

    }
}
