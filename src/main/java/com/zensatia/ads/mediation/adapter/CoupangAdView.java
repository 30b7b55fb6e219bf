/*
 * Shows one native ad from SCSdk as a mediation banner, configured from AdContext extra values.
 * load builds the inner BannerView once. It then checks two time gates stored through Preference
 * per slot id: the minimum gap between successful loads, and the quiet period after a click. Only
 * when both pass does it ask the BannerView for a fresh NativeAd. From there the SDK listener
 * drives the flow: a loaded ad is styled, placed into the BannerView and its time recorded, while
 * a click is reported, grants a reward at most once per loaded ad and records the click time.
 * onDestroy releases the ad and clears the view, so the next load starts over.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.RewardSession;
import com.zensatia.ads.mediation.adapter.coupang.R;
import com.zensatia.ads.mediation.util.DeviceUtil;
import com.zensatia.ads.mediation.util.Preference;
import com.zensatia.ads.scoupang.SCError;
import com.zensatia.ads.scoupang.SCSdk;
import com.zensatia.ads.scoupang.nativeAd.NativeAd;
import com.zensatia.ads.scoupang.nativeAd.NativeAdView;
import com.zensatia.ads.scoupang.nativeAd.NativeAdViewBinder;

public class CoupangAdView extends BaseAdView {
    private static final String TAG = "CoupangAdView";
    /**
     * Banner height in dp for every ad type except BANNER_MRECT, which load sizes as 300x250 dp
     * instead.
     */
    private static final int HEIGHT_IN_DP = 100;
    private BannerView m_view;
    /**
     * Quiet period after a click, in seconds, where 0 disables the click guard; it is read from
     * the extras each time initView runs.
     */
    private long m_clickGuardTimeSec = 0;

    public CoupangAdView(Context context) {
        super(context);
    }

    /**
     * Reads the extras once and builds the BannerView, which stays hidden until an ad is shown;
     * load calls this only while m_view is null.
     */
    private void initView(final AdContext adcontext) {
        String appId = adcontext.getExtraValue("app.id");
        String placementId = adcontext.getExtraValue("id");
        String isTest = adcontext.getExtraValue("app.test");
        String clickGuardTime = adcontext.getExtraValue("click_guard_time");
        try {
            // A missing or non-numeric value makes parseLong throw, which leaves the guard at 0,
            // so it is off.
            m_clickGuardTimeSec = Long.parseLong(clickGuardTime);
        } catch (Exception ignore) {
            m_clickGuardTimeSec = 0;
        }
        String bgcolor = adcontext.getExtraValue("bgcolor");
        String ctaBgcolor = adcontext.getExtraValue("cta_bgcolor");
        String ctaTxtcolor = adcontext.getExtraValue("cta_txtcolor");
        String ctaRewardAvailable = adcontext.getExtraValue("cta_reward_available");
        String ctaRewardNotAvailable = adcontext.getExtraValue("cta_reward_not_available");
        String directMode = adcontext.getExtraValue("direct_mode");
        long rollingInterval = 0;
        try {
            // The same fallback applies here: an absent or malformed rolling interval becomes 0
            // and is passed on to the BannerView unchanged.
            rollingInterval = Long.parseLong(adcontext.getExtraValue("rolling_interval"));
        } catch (Exception e) {
            rollingInterval = 0;
        }
        boolean isDirectMode = true;
        try {
            // Direct mode stays true when the extra is absent or empty; otherwise parseBoolean
            // gives true only for "true" in any letter case, so "yes" or "1" turns it off.
            if (!TextUtils.isEmpty(directMode)) {
                isDirectMode = Boolean.parseBoolean(directMode);
            }
        } catch (Exception e) {
            isDirectMode = true;
        }

        m_view = new BannerView(getContext(), adcontext.getAdType(), appId, placementId, bgcolor, ctaBgcolor, ctaTxtcolor, rollingInterval, ctaRewardAvailable, ctaRewardNotAvailable, isDirectMode);
        m_view.setVisibility(GONE);
        setGravity(Gravity.CENTER);
    }

    /**
     * Configures the SDK only when given an Activity, and with any other context nothing is
     * initialised; the base URL and base path override the SDK settings only when they are
     * non-empty.
     */
    public static void onInit(Context context, final AdContext adContext) {
        if (context instanceof Activity) {
            SCSdk.init(context);
            String baseUrl = adContext.getExtraValue("app.base_url");
            String basePath = adContext.getExtraValue("app.base_path");

            if (!TextUtils.isEmpty(baseUrl)) {
                SCSdk.setBaseUrl(baseUrl);
            }

            if (!TextUtils.isEmpty(basePath)) {
                SCSdk.setBasePath(basePath);
            }

        }
    }

    @Override
    public void onCreated(final AdContext adContext) {

    }


    @Override
    public void load(final AdContext adContext) {

        // The BannerView is built and attached on the first load only; later loads reuse it and
        // just request a new ad.
        if (m_view == null) {
            initView(adContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DeviceUtil.pxFromDP(getContext(), HEIGHT_IN_DP));
            // The default box is full width by 100 dp, and the medium rectangle type gets a fixed
            // 300x250 dp box instead.
            if (m_view.getAdType()==AdType.BANNER_MRECT) {
                params = new LinearLayout.LayoutParams((int)DeviceUtil.pxFromDP(getContext(), 300), (int)DeviceUtil.pxFromDP(getContext(), 250));
            }
            addView(m_view, params);
        }

        final String slotId = adContext.getExtraValue("id");
        // Both keys include the slot id, so the two gates apply per placement rather than per view
        // instance.
        final String coupangLastLoadingTimeKey = String.format("%s_%s", "COUPANG_LAST_LOADING_TIME_", slotId);
        final String coupangLastClickTimeKey = String.format("%s_%s", "COUPANG_LAST_CLICK_TIME_", slotId);

        String frequencyLimitStr = adContext.getExtraValue("frequency_limit");
        long frequencyLimitSec = 0;

        try {
            frequencyLimitSec = Long.parseLong(frequencyLimitStr);
        }
        catch (Exception ignore) {

        }
        // Frequency gate: with a 60 s limit and the last successful load 30 s ago, 30000 ms is
        // less than 60000 ms, so the load fails with "Frequency Limit" and no request is sent.
        // With no stored time the default 0 makes the elapsed time equal the full clock value, so
        // a first load passes.
        if (frequencyLimitSec>0) {
            long lastLoadingTime = Preference.getLongValue(getContext(), coupangLastLoadingTimeKey, 0);
            long elapsedLoadingMillis = System.currentTimeMillis() - lastLoadingTime;
            if (elapsedLoadingMillis < frequencyLimitSec * 1000) {
                notifyFailed("Frequency Limit");
                return;
            }

        }

        // Click guard: a load started within m_clickGuardTimeSec seconds of the last recorded
        // click on this slot fails the same way, with "Click Guard".
        if (m_clickGuardTimeSec>0) {
            long lastClickTime = Preference.getLongValue(getContext(), coupangLastClickTimeKey, 0);
            long elapsedClickMillis = System.currentTimeMillis() - lastClickTime;

            if (elapsedClickMillis < m_clickGuardTimeSec * 1000) {
                notifyFailed("Click Guard");
                return;
            }

        }



        m_view.loadAd(new NativeAd.AdListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // The load timestamp is written only after show and notifyLoaded succeed; if show
                // throws, the failure is reported and no timestamp is recorded.
                try {
                    m_view.show(ad);
                    notifyLoaded();
                    Preference.putLong(getContext(), coupangLastLoadingTimeKey, System.currentTimeMillis());

                }
                catch (Exception e) {
                    notifyFailed(e.toString());
                }
            }

            @Override
            public void onNativeAdShown(NativeAd ad) {

            }

            @Override
            public void onNativeAdFailed(NativeAd ad, SCError e) {
                // A null error still produces a failure notice, with a fixed message.
                notifyFailed(e==null?"Unknown Error" : e.toString());
            }

            @Override
            public void onNativeAdClicked(NativeAd ad) {
                // The click is reported every time, but the reward only on the first click after
                // each loadAd, because loadAd clears the rewarded flag and onRewarded sets it.
                notifyClicked();
                RewardSession session = new RewardSession();
                session.id = "coupang";
                if (!(m_view == null || m_view.isRewarded())) {
                    notifyRewarded(session);
                    m_view.onRewarded();
                }
                // Recording the click time here is what arms the click guard checked at the top of
                // load.
                Preference.putLong(getContext(), coupangLastClickTimeKey, System.currentTimeMillis());

            }
        });

        // This is reached only when both gates pass; the early returns above report a failure
        // without a request notice.
        notifyRequest();
    }


    @Override
    public void onDestroy() {
        // Detaches and destroys the BannerView and drops the reference, so the next load rebuilds
        // it with freshly read extras.
        if (m_view != null) {
            removeView(m_view);
            m_view.destroy();
            m_view = null;
        }
    }

    @Override
    public void onPause() {
        if (m_view != null) {
            m_view.pause();
        }
    }

    @Override
    public void onResume() {
        if (m_view != null) {
            m_view.resume();
        }
    }

    /**
     * Hosts the ad view supplied by the SDK and applies the configured colours and CTA texts to
     * it. Its own m_view field holds the SDK NativeAdView, not the outer BannerView.
     */
    class BannerView extends FrameLayout {
        private Context m_context;
        private int m_bgcolor = Color.WHITE;
        /**
         * 0 means no custom CTA colour, so show also treats a parsed colour of 0 (fully
         * transparent black) as unset.
         */
        private int m_ctaBgColor = 0;
        private int m_ctaTxtColor = 0;
        private NativeAdView m_view;
        private NativeAdViewBinder m_viewBinder;
        private NativeAd m_nativeAd;
        private NativeAd.AdListener m_nativeAdListener;
        private String m_appId;
        private String m_slotId;
        private AdType m_adType;
        private String m_ctaRewardAvailable;
        private String m_ctaRewardNotAvailable;
        private boolean m_rewarded = false;
        private long m_rollingInterval = 0;
        private boolean m_directMode = true;

        /**
         * Colours that are null, or that Color.parseColor rejects, keep their defaults: a white
         * background and no CTA colours.
         */
        public BannerView(Context context, AdType adType, String appId, String slotId, String bgcolor, String ctaBgColor, String ctatxtColor, long rollingInterval, String ctaRewardAvail, String ctaRewardNotAvail, boolean directMode) {
            super(context);
            m_context = context;
            m_adType = adType;
            if (adType == AdType.BANNER_MRECT) {
                init(R.layout.coupang_ad_mrect);
            }
            else {
                init(R.layout.coupang_ad);
            }
            if (bgcolor != null) {
                try {
                    m_bgcolor = Color.parseColor(bgcolor);
                } catch (Exception ignored) {

                }
            }
            if (ctaBgColor != null) {
                try {
                    m_ctaBgColor = Color.parseColor(ctaBgColor);
                } catch (Exception ignored) {

                }

            }
            if (ctatxtColor != null) {
                try {
                    m_ctaTxtColor = Color.parseColor(ctatxtColor);
                } catch (Exception ignored) {

                }
            }
            m_rollingInterval = rollingInterval;
            m_appId = appId;
            m_slotId = slotId;
            m_ctaRewardAvailable = ctaRewardAvail;
            m_ctaRewardNotAvailable = ctaRewardNotAvail;
            m_directMode = directMode;
        }

        /**
         * The binder tells the SDK which views in the chosen layout hold the title, image, price,
         * rocket badge and CTA.
         */
        private void init(int viewLayout) {
            m_viewBinder = new NativeAdViewBinder.Builder(viewLayout)
                    .titleResId(R.id.native_ad_title)
                    .imageResId(R.id.native_ad_image)
                    .priceResId(R.id.native_ad_price)
                    .rocketResId(R.id.native_ad_rocket)
                    .ctaResId(R.id.native_ad_cta)
                    .build();
        }

        private StateListDrawable makeSelector(int color) {
            StateListDrawable res = new StateListDrawable();
            // Each state gets its own mutated copy, so a colour filter changes neither the shared
            // drawable resource nor the other state's copy.
            Drawable nrm = getResources().getDrawable(R.drawable.cta_bg_round).getConstantState().newDrawable().mutate();
            nrm.setColorFilter(color,PorterDuff.Mode.MULTIPLY);
            // This copy is tinted with the alpha halved. For 0xFF336699 the long mask gives
            // 0xFF000000, and shifting right 25 then left 24 gives 0x7F000000, so the filter
            // colour is 0x7F336699. Masking as a long keeps the right shift from sign-extending.
            Drawable focused = getResources().getDrawable(R.drawable.cta_bg_round).getConstantState().newDrawable().mutate();

            // pressed/focused/selected states use the same color with half the alpha
            focused.setColorFilter((color & 0xFFFFFF) | ((int) (((color & 0xFF000000L) >> 25) << 24)),PorterDuff.Mode.MULTIPLY);
            // StateListDrawable uses the first matching entry, so the empty state set must come
            // last as the fallback for the normal state.
            res.addState(new int[]{android.R.attr.state_pressed}, focused);
            res.addState(new int[]{android.R.attr.state_focused}, focused);
            res.addState(new int[]{android.R.attr.state_selected}, focused);
            res.addState(new int[]{}, nrm);
            return res;
        }

        public void destroy() {
            if (m_nativeAd != null) {
                m_nativeAd.destroy();
            }
        }

        public AdType getAdType() {
            return m_adType;
        }


        public String getSlotId() {
            return m_slotId;
        }

        public boolean isRewarded() {
            return m_rewarded;
        }

        public void loadAd(NativeAd.AdListener adListener) {
            // Each call creates a new NativeAd and clears the rewarded flag, so the new ad can
            // grant a reward again.
            m_rewarded = false;
            m_nativeAd = new NativeAd(m_context, m_appId, m_slotId, m_viewBinder);
            // Direct mode is set only when it is disabled; otherwise the SDK's own setting is left
            // as it is.
            if (m_directMode==false) {
                m_nativeAd.setDirectMode(false);
            }
            m_nativeAd.setAdListener(adListener);
            m_nativeAd.setRollingInterval(m_rollingInterval);
            m_nativeAd.loadAd();
        }

        public void onRewarded() {
            // Does nothing before show has stored an ad view. Otherwise it swaps the CTA to the
            // no-reward text when one is configured, and marks the ad rewarded.
            if (m_view == null) return;
            TextView ctaText = (TextView)m_view.findViewById(R.id.cta_text);
            if (!TextUtils.isEmpty(m_ctaRewardNotAvailable)) {
                ctaText.setText(m_ctaRewardNotAvailable);
            }
            m_rewarded = true;
        }

        public void pause() {
            if (m_nativeAd != null) {
                m_nativeAd.pause();
            }
        }

        public void resume() {
            if (m_nativeAd != null) {
                m_nativeAd.resume();
            }
        }

        public void show(NativeAd ad) {
            // Styles the SDK-built ad view, then replaces whatever this container held with it;
            // the ad becomes the one that pause, resume and destroy act on.
            setVisibility(VISIBLE);
            m_view = ad.getAdView();
            View cont = m_view.findViewById(R.id.cont);
            cont.setBackgroundColor(m_bgcolor);
            View cta = m_view.findViewById(R.id.native_ad_cta);
            // The pressed/normal selector is installed only when a CTA colour was configured;
            // otherwise the layout's own background stays.
            if (m_ctaBgColor != 0) {
                cta.setBackground(makeSelector(m_ctaBgColor));
            }
            TextView ctaText = (TextView)m_view.findViewById(R.id.cta_text);
            if (!TextUtils.isEmpty(m_ctaRewardAvailable)) {
                ctaText.setText(m_ctaRewardAvailable);
            }
            if (m_ctaTxtColor != 0) {
                ctaText.setTextColor(m_ctaTxtColor);
            }

            m_nativeAd = ad;
            removeAllViews();
            addView(ad.getAdView());
        }

    }
}
