/*
 * Runs a native ad from the ad SDK as a full-screen interstitial. requestInterstitial loads an ad
 * for the unit stored under the 'id' key, keeps it in the static sNativeAd, and reports loaded or
 * failed. show registers a receiver that routes the activity's events back to the four listener
 * methods here, then starts InterstitialActivity in a new task with an optional feed id. A
 * dismissal unregisters that receiver.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.adapter.zenvitec.EventBroadcastReceiver;
import com.zensatia.ads.mediation.adapter.zenvitec.InterstitialActivity;
import com.zensatia.ads.mediation.util.DeviceUtil;
import com.zensatia.ads.mediation.util.TargetEstimator;

import java.util.Date;

/**
 * Interstitial adapter. It loads a Zenvitec native ad, then shows it through InterstitialActivity
 * and gets the activity's events back through a broadcast receiver.
 */
public class ZenvitecNIInterstitial extends BaseInterstitial implements InterstitialActivity.EventListener {

    private static final String TAG = "ZenvitecNIInterstitial";

    private BuzzAdNative mBuzzAdNative;
    /**
     * Context from the last request. show and the receiver both reuse it, so requestInterstitial
     * must run before show.
     */
    private Context mContext;
    private String mFeedId;

    /**
     * The last loaded ad, held statically. Null means there is nothing to show, and each request
     * clears it first.
     */
    public static NativeAd sNativeAd;

    private EventBroadcastReceiver mReceiver;

    /**
     * Performs the same setup as the banner adapter's onInit. It is skipped once the SDK is
     * initialized, init errors are printed and swallowed, and any gender other than FEMALE maps to
     * MALE.
     */
    public static void onInit(Context context, AdContext cxt) {
        if (BuzzAdBenefit.isInitialized()) {
            return;
        }
        String feedId = cxt.getExtraValue("app.feed_id");

        String ssaId = DeviceUtil.getAndroidId(context);
        String appId = cxt.getExtraValue("app.id");

        String id = String.format("%s_%s", ssaId, context.getApplicationContext().getPackageName());

        try {
            BuzzAdBenefitConfig.Builder builder = new BuzzAdBenefitConfig.Builder(context);
            builder.setAppId(appId);
            if (!TextUtils.isEmpty(feedId)) {
                FeedConfig defaultFeedConfig = new FeedConfig.Builder(feedId)
                        .feedHeaderViewAdapterClass(null)
                        .build();
                builder.setDefaultFeedConfig(defaultFeedConfig);
            }
            BuzzAdBenefit.init(context, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getYear counts from 1900, and subtracting the estimated age gives the birth year sent
        // with the profile.
        long year = 1900 + new Date().getYear();
        int age = TargetEstimator.getAge(context);
        long birthYear = year - age;

        TargetEstimator.Gender gender = TargetEstimator.getGender(context);

        UserProfile userProfile = new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId(id)
                .gender(gender == TargetEstimator.Gender.FEMALE ? UserProfile.Gender.FEMALE : UserProfile.Gender.MALE)
                .birthYear((int) birthYear)
                .build();
        BuzzAdBenefit.setUserProfile(userProfile);


    }

    @Override
    public void requestInterstitial(Context context, AdContext cxt) {
        mContext = context;


        String adUnitId = cxt.getExtraValue("id");
        // Optional feed id read from the 'feed' extra, separate from the 'app.feed_id' used in
        // onInit. It is passed to the activity only when it is non-empty.
        mFeedId = cxt.getExtraValue("feed");
        // Cleared up front, so a show during a pending or failed request finds no earlier ad.
        sNativeAd = null;

        // A missing or empty unit id fails at once without contacting the SDK.
        if (!TextUtils.isEmpty(adUnitId)) {
            mBuzzAdNative = new BuzzAdNative(adUnitId);
            NativeAdRequest request = new NativeAdRequest.Builder().build();
            mBuzzAdNative.loadAd(request, new BuzzAdNative.AdLoadListener() {
                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    sNativeAd = nativeAd;

                    notifyLoaded();
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    sNativeAd = null;

                    notifyFailed();
                }
            });
        } else {
            sNativeAd = null;

            notifyFailed();
        }
    }


    @Override
    public void show() {
        // With no ad loaded, show reports a dismissal rather than a failure and starts nothing.
        if (sNativeAd == null) {
            notifyDismissed();
        } else {
            // The receiver is registered before the activity starts, so events the activity sends
            // after it starts find a listener. Each show creates a new receiver.
            mReceiver = new EventBroadcastReceiver(this);
            mReceiver.register(mContext);
            Intent intent = new Intent(mContext, InterstitialActivity.class);
            if (!TextUtils.isEmpty(mFeedId)) {
                intent.putExtra("FEED_ID", mFeedId);
            }
            // The new-task flag lets startActivity work when mContext is not an Activity, which
            // Android otherwise rejects.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onInterstitialShown() {
        notifyShown();
    }

    @Override
    public void onInterstitialClicked() {
        notifyClicked();
    }

    /**
     * Only a dismissal unregisters the receiver. Shown, clicked and failed events leave it
     * registered.
     */
    @Override
    public void onInterstitialDismissed() {
        notifyDismissed();
        if (mReceiver!=null)
        {
            mReceiver.unregister(mContext);
        }
    }

    @Override
    public void onInterstitialFailed() {
        notifyFailed();
    }
}
