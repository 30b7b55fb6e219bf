/*
 * Shows one native ad from the ad SDK as a mediation banner. On its first call, load builds a
 * BannerView child, sizes it as a full-width slot 100 dp tall or a 300 by 250 dp box for medium
 * rectangles, and then asks it for an ad. A loaded ad is bound into the inflated layout and
 * reported as loaded, and a load failure is reported with the error text. Clicks travel from the
 * ad through BannerView's relaying listener to the listener built in initView, which notifies the
 * mediation layer. onDestroy removes the child and drops it, so the next load rebuilds it.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.adapter.zenvitec.R;
import com.zensatia.ads.mediation.util.DeviceUtil;
import com.zensatia.ads.mediation.util.TargetEstimator;

import java.util.Date;

/**
 * Mediation banner adapter that shows one Zenvitec native ad inside a BannerView child, created
 * lazily on the first load and torn down in onDestroy.
 */
public class ZenvitecNIAdView extends BaseAdView {
    private static final String TAG = "ZenvitecAdView";

    /**
     * The single ad child. It is null before the first load and after onDestroy, and load uses
     * that null to decide whether to build and attach a new one.
     */
    private BannerView m_view;

    /**
     * Height of the default banner slot in dp, converted to pixels in load. Medium rectangles
     * ignore it.
     */
    private static final int HEIGHT_IN_DP = 100;

    public ZenvitecNIAdView(Context context) {
        super(context);
    }

    /**
     * Builds the ad child from the context's extras, reading the ad unit from the 'id' key, and
     * wires its events. It must run before loadAd is called in load, because loadAd uses the
     * native loader that bind creates.
     */
    private void initView(AdContext cxt) {
        String adunitId = cxt.getExtraValue("id");
        cxt.getExtraValue("app.test");
        m_view = new BannerView(getContext(), cxt.getAdType());

        // Hidden until show makes it visible, so the slot takes no layout space while the ad loads
        // or after a failure.
        m_view.setVisibility(GONE);

        // Of these callbacks only clicks are passed on to the mediation layer. Impression, reward
        // and participation events stop here.
        m_view.bind(adunitId, new NativeAdEventListener() {
            @Override
            public void onImpressed(NativeAd nativeAd) {

            }

            @Override
            public void onClicked(NativeAd nativeAd) {
                notifyClicked();
            }

            @Override
            public void onRewardRequested(NativeAd nativeAd) {

            }

            @Override
            public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {

            }

            @Override
            public void onParticipated(NativeAd nativeAd) {

            }
        });
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

    }

    /**
     * Sets up the SDK and the user profile, reading the app id from 'app.id' and an optional feed
     * id from 'app.feed_id'. It returns at once when the SDK reports it is already initialized, so
     * once either adapter's onInit has set it up, later calls change nothing.
     */
    public static void onInit(Context context, AdContext cxt) {
        if (BuzzAdBenefit.isInitialized()) {
            return;
        }
        String feedId = cxt.getExtraValue("app.feed_id");

        String ssaId = DeviceUtil.getAndroidId(context);
        String appId = cxt.getExtraValue("app.id");

        // The user id joins the Android ID and the package name with an underscore. For example,
        // a1 and pkg.name give a1_pkg.name.
        String id = String.format("%s_%s", ssaId, context.getApplicationContext().getPackageName());

        try {
            BuzzAdBenefitConfig.Builder builder = new BuzzAdBenefitConfig.Builder(context);
            builder.setAppId(appId);
            // A default feed config is set only when a feed id was supplied. An empty or missing
            // value skips it.
            if (!TextUtils.isEmpty(feedId)) {
                FeedConfig defaultFeedConfig = new FeedConfig.Builder(feedId)
                        .feedHeaderViewAdapterClass(null)
                        .build();
                builder.setDefaultFeedConfig(defaultFeedConfig);
            }
            // An exception from building the config or from init is printed and swallowed, so
            // execution still reaches the profile setup below.
            BuzzAdBenefit.init(context, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Date.getYear counts from 1900, so adding 1900 gives the calendar year. Subtracting the
        // estimated age then gives the birth year; an age of 30 yields a year 30 lower.
        long year = 1900 + new Date().getYear();
        int age = TargetEstimator.getAge(context);
        long birthYear = year - age;

        TargetEstimator.Gender gender = TargetEstimator.getGender(context);

        // Starts from the SDK's current profile and overrides the id, gender and birth year. Any
        // gender value other than FEMALE is sent as MALE.
        UserProfile userProfile = new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId(id)
                .gender(gender == TargetEstimator.Gender.FEMALE ? UserProfile.Gender.FEMALE : UserProfile.Gender.MALE)
                .birthYear((int) birthYear)
                .build();
        BuzzAdBenefit.setUserProfile(userProfile);

    }


    /**
     * Each call sends a new ad request through the same child. notifyRequest runs after loadAd
     * returns, not when an ad arrives.
     */
    @Override
    public void load(AdContext cxt) {

        if (m_view == null) {
            initView(cxt);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DeviceUtil.pxFromDP(getContext(), HEIGHT_IN_DP));
            // Medium rectangles replace the full-width slot with a fixed 300 by 250 dp box,
            // matching the mrect layout that BannerView inflates for that type.
            if (m_view.getAdType() == AdType.BANNER_MRECT) {
                layoutParams = new LinearLayout.LayoutParams((int)DeviceUtil.pxFromDP(getContext(),300),
                        (int) DeviceUtil.pxFromDP(getContext(), 250));
            }
            // Add a view
            addView(m_view, layoutParams);
        }

        m_view.loadAd(new BuzzAdNative.AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // show binds the ad into the layout before notifyLoaded runs. If binding throws,
                // the exception is swallowed, and this request is reported as neither loaded nor
                // failed.
                try {
                    m_view.show(nativeAd);
                    notifyLoaded();
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadFailed(AdError adError) {
                // The SDK error's string form becomes the failure message.
                notifyFailed(adError.toString());
            }
        });

        notifyRequest();
    }


    @Override
    public void onCreated(AdContext cxt) {

    }

    /**
     * Does nothing when no child exists. Otherwise it detaches the child and clears the field, so
     * a later load builds a fresh child with a new loader.
     */
    @Override
    public void onDestroy() {
        BannerView view = m_view;
        if (view != null) {
            removeView(view);
            view.destroy();
            m_view = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    /**
     * Holds the inflated ad layout and the SDK loader for one ad unit. Its methods are used in
     * this order: the constructor inflates the layout, bind creates the loader and stores the
     * listener, loadAd sends the request, and show binds the result and relays its events.
     */
    class BannerView extends FrameLayout {

        private Context m_context;
        private NativeAdView m_nativeAdView;

        private BuzzAdNative m_buzzAdNative;
        private NativeAd m_nativeAd;

        private NativeAdEventListener m_nativeAdListener;

        private AdType m_adType;

        public BannerView(Context context, AdType adType) {
            super(context);

            m_context = context;
            m_adType = adType;
            // The ad type picks the layout once, at construction. Both layouts need the view ids
            // that init and show look up.
            if (adType == AdType.BANNER_MRECT) {
                init(R.layout.zenvitec_ni_ad_mrect);
            } else {
                init(R.layout.zenvitec_ni_ad);
            }
        }

        private void init(int layoutId) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(m_context).
                    inflate(layoutId, null, false);

            // Kept so that show can find the media, title, icon, description and call-to-action
            // views inside the ad container.
            m_nativeAdView = view.findViewById(R.id.native_ad_view);

            addView(view);

            setClickable(true);
        }

        /**
         * Creates the loader for the given unit and stores the listener. It must be called before
         * loadAd, which uses the loader.
         */
        public void bind(String adUnitId, NativeAdEventListener listener) {
            m_buzzAdNative = new BuzzAdNative(adUnitId);
            m_nativeAdListener=listener;
        }

        public AdType getAdType(){
            return m_adType;
        }

        public void loadAd(BuzzAdNative.AdLoadListener listener) {
            // Every request uses default options, and the result goes to the caller's listener.
            NativeAdRequest request = new NativeAdRequest.Builder().build();
            m_buzzAdNative.loadAd(request, listener);
        }

        /**
         * Makes the child visible and binds the ad's content into the layout. Each of the five
         * views is also registered as a clickable area of the ad.
         */
        public void show(NativeAd nativeAd) {
            setVisibility(VISIBLE);
            m_nativeAd = nativeAd;

            MediaView mediaView = m_nativeAdView.findViewById(R.id.mediaView);
            TextView titleTextView = m_nativeAdView.findViewById(R.id.textTitle);
            ImageView imageIcon = m_nativeAdView.findViewById(R.id.imageIcon);
            TextView descriptionTextView = m_nativeAdView.findViewById(R.id.textDescription);
            DefaultCtaView ctaView = m_nativeAdView.findViewById(R.id.ctaView);

            NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder.Builder(m_nativeAdView, mediaView)
                    .titleTextView(titleTextView)
                    .descriptionTextView(descriptionTextView)
                    .iconImageView(imageIcon)
                    .ctaView(ctaView)
                    .addClickableView(mediaView)
                    .addClickableView(titleTextView)
                    .addClickableView(imageIcon)
                    .addClickableView(descriptionTextView)
                    .addClickableView(ctaView)
                    .build();

            nativeAdViewBinder.bind(nativeAd);

            // Relays each SDK event to the listener passed to bind. It skips the call when that
            // listener is null and swallows any exception the listener throws.
            nativeAd.addNativeAdEventListener(new NativeAdEventListener() {
                @Override
                public void onImpressed(NativeAd nativeAd) {
                    try {
                        if (m_nativeAdListener!=null) {
                            m_nativeAdListener.onImpressed(nativeAd);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onClicked(NativeAd nativeAd) {
                    try {
                        if (m_nativeAdListener!=null) {
                            m_nativeAdListener.onClicked(nativeAd);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRewardRequested(NativeAd nativeAd) {
                    try {
                        if (m_nativeAdListener!=null) {
                            m_nativeAdListener.onRewardRequested(nativeAd);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {
                    try {
                        if (m_nativeAdListener!=null) {
                            m_nativeAdListener.onRewarded(nativeAd, rewardResult);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onParticipated(NativeAd nativeAd) {
                    try {
                        if (m_nativeAdListener!=null) {
                            m_nativeAdListener.onParticipated(nativeAd);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        public void destroy() {
        }
    }
}
