/*
 * Shows one native ad in a mediation banner slot using the com.tnkfactory.ad NativeAdItem. The
 * first load builds an inner BannerView, which inflates one of two layouts based on the ad type
 * and attaches the native item to that layout through a view binder. Later loads reuse the same
 * inner view and request a new ad on the same item. The load listener forwards clicks and errors
 * to the base class, and on a successful load it puts the inflated layout on screen and reports
 * the ad as loaded. onCreated sets the publisher id before any load, and onDestroy closes the item
 * and drops the inner view.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeViewBinder;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.adapter.tnk.R;
import com.zensatia.ads.mediation.util.DeviceUtil;

public class TnkNativeAdView extends BaseAdView {

    private static final String TAG = TnkNativeAdView.class.getSimpleName();
    /**
     * Created by the first load and set back to null by onDestroy. While it is non-null it is
     * already a child of this layout, so load only requests a new ad.
     */
    private BannerView mBanner;

    public TnkNativeAdView(Context context) {
        super(context);
    }

    /**
     * Builds the inner view from the "id" extra and the context's ad type, and leaves adding it as
     * a child to the caller. Centering applies to this outer layout, so a fixed-size rectangle
     * sits in the middle of a wider slot.
     */
    private void initView(AdContext adctx) {
        String id = adctx.getExtraValue("id");
        mBanner = new BannerView(getContext(), id, adctx.getAdType());
        setGravity(Gravity.CENTER);
    }

    @Override
    public void load(AdContext adctx) {
        // Only the first call, or the first call after onDestroy, builds and adds the view. Repeat
        // calls go straight to loadAd.
        if (mBanner == null) {
            initView(adctx);
            // Sizes are given in dp and passed through DeviceUtil.pxFromDP. BANNER_MRECT gets a
            // fixed 300 by 250 box, and every other type fills the width at 100 tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DeviceUtil.pxFromDP(getContext(), 100));
            if (mBanner.getAdType() == AdType.BANNER_MRECT)
                lp = new LinearLayout.LayoutParams(
                        (int)DeviceUtil.pxFromDP(getContext(), 300),
                        (int)DeviceUtil.pxFromDP(getContext(), 250));
            addView(mBanner, lp);
        }
        // Each load hands a new listener to the same NativeAdItem through BannerView.loadAd.
        mBanner.loadAd(new AdListener() {
            @Override
            public void onClick(AdItem adItem) {
                super.onClick(adItem);
                notifyClicked();
            }

            @Override
            public void onClose(AdItem adItem, int reason) {
                super.onClose(adItem, reason);
            }

            @Override
            public void onError(AdItem adItem, AdError adError) {
                super.onError(adItem, adError);
                // A null error still produces a failure report, using this fixed fallback reason.
                String reason = "Unknown Error";
                if (adError != null)
                    reason = adError.getMessage();
                notifyFailed(reason);
            }

            @Override
            public void onLoad(AdItem adItem) {
                super.onLoad(adItem);
                // show throws IllegalStateException when the item is null or not loaded, and the
                // cast fails for a non-native item. Either exception is printed here, and
                // notifyLoaded still runs afterwards.
                try {
                    mBanner.show((NativeAdItem) adItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyLoaded();

            }

            @Override
            public void onShow(AdItem adItem) {
                super.onShow(adItem);
            }
        });
        // The request is reported after loadAd has been called, without waiting for any callback.
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adctx) {
        super.onCreated(adctx);

        // TextUtils.isEmpty is true for null or "", so a missing or empty "pub.id" leaves the
        // publisher id setting untouched.
        String pubId = adctx.getExtraValue("pub.id");
        if (!TextUtils.isEmpty(pubId)) {
            AdConfiguration.setPublisherId(getContext(), pubId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Children are removed before the native item is closed. mBanner is then nulled, so the
        // next load builds and adds a fresh view.
        if (mBanner != null) {
            this.removeAllViews();
            mBanner.destroy();
            mBanner = null;
        }
    }

    /**
     * Owns one NativeAdItem and one inflated layout for its whole life. The layout is attached to
     * the item in the constructor, but it is only added as a child when show runs after a load.
     */
    private class BannerView extends FrameLayout {

        private final Context mContext;
        private final AdType mAdType;
        /**
         * Set once in the constructor and cleared by destroy. After destroy, loadAd does nothing.
         */
        private NativeAdItem mNativeAd;
        /**
         * Inflated with no parent, so it stays off screen until show adds it.
         */
        private ViewGroup mView;

        BannerView(Context context, String id, AdType adtype) {
            super(context);
            mContext = context;
            mAdType = adtype;
            mNativeAd = new NativeAdItem(context, id);
            bind(mNativeAd);
            setClickable(true);
        }

        public void bind(NativeAdItem nativeAdItem) {
            // BANNER_MRECT gets the rectangle layout, and every other ad type gets the default
            // native layout.
            int layoutId = R.layout.tnk_native_ad;
            if (mAdType == AdType.BANNER_MRECT)
                layoutId = R.layout.tnk_ad_mrect;
            mView = (ViewGroup) inflate(mContext, layoutId, null);

            // Maps each native ad field to a view id in the inflated layout. The main area, the
            // call-to-action and the container are all registered as click targets.
            NativeViewBinder binder = new NativeViewBinder(R.id.native_ad_main)
                    .iconId(R.id.native_ad_icon)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_description)
                    .watermarkIconId(R.id.native_optout)
                    .callToActionId(R.id.native_ad_cta)
                    .addClickView(R.id.native_ad_main)
                    .addClickView(R.id.native_ad_cta)
                    .addClickView(R.id.ad_container);

            nativeAdItem.attach(mView, binder);
        }

        public void destroy() {
            if (mNativeAd != null) {
                mNativeAd.close();
                mNativeAd = null;
            }
        }

        public AdType getAdType() {
            return mAdType;
        }

        public void loadAd(AdListener l) {
            if (mNativeAd != null) {
                mNativeAd.setListener(l);
                mNativeAd.load();
            }
        }

        public void show(NativeAdItem adItem) {
            // Children are cleared first, so repeated loads leave exactly one copy of the layout.
            // A failed check leaves the frame empty before it throws.
            this.removeAllViews();

            if (adItem != null && adItem.isLoaded()) {
                TextView tv = mView.findViewById(R.id.native_ad_title);
                if (tv != null) {
                    // for marquee
                    tv.setSelected(true);
                }
                // Made visible each time, in case the frame was hidden before.
                this.setVisibility(VISIBLE);
                this.addView(mView);
            } else {
                throw new IllegalStateException("adItem is not loaded");
            }
        }
    }
}
