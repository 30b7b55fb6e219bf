/*
 * Renders a HyBid native ad into an inflated layout 100 dp tall inside this ad view. onCreated
 * initializes HyBid with the app token and builds the layout. load sends a native request with
 * this object as listener, and onRequestSuccess fills the layout through renderAd. renderAd starts
 * tracking on the container so clicks come back through onAdClick. onClear and onDestroy stop
 * tracking and drop the container, which load rebuilds.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;
import com.zensatia.ads.mediation.adapter.pubnative.R;
import com.zensatia.ads.mediation.util.DeviceUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.models.NativeAd;
import net.pubnative.lite.sdk.request.HyBidNativeAdRequest;

/**
 * Serves as both request listener and ad listener, so request results and click callbacks all
 * arrive on this object.
 */
public class PubnativeAdView extends BaseAdView implements HyBidNativeAdRequest.RequestListener, NativeAd.Listener {
    private static final String LOGTAG = "PubnativeAdView";

    /**
     * Child views cached from the inflated layout; renderAd writes into them, so they must belong
     * to the current adContainer.
     */
    private ViewGroup adContainer;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adDescription;
    private FrameLayout adPrivacyInform;
    private TextView adCallToAction;

    private Picasso picasso;
    private NativeAd nativeAd;

    public PubnativeAdView(Context context) {
        super(context);
    }

    /**
     * Test mode is switched on for "true" or "1"; this code never switches it off.
     */
    private void initOption(AdContext c) {
        String test = c.getExtraValue("app.test");
        if ("true".equals(test) || "1".equals(test)) {
            HyBid.setTestMode(true);
        }
    }

    /**
     * Turns on the mediation tracker through AdManager; neither argument is used.
     */
    public static void onInit(Context context, AdContext c) {
        AdManager.enableMediationTracker(true);
    }

    /**
     * Inflates without attaching, gives the container full width and 100 dp height, looks up its
     * child views and only then adds it to this view.
     */
    void initAdViewBanner() {
        adContainer =
                (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pubnative_native_ad, null, false);
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)DeviceUtil.pxFromDP(getContext(), 100)));
        adIcon = (ImageView) adContainer.findViewById(R.id.na_icon);
        adTitle = (TextView) adContainer.findViewById(R.id.na_title);
        adDescription = (TextView) adContainer.findViewById(R.id.na_desc);
        adPrivacyInform = (FrameLayout) adContainer.findViewById(R.id.native_privacy_information);
        adCallToAction = (TextView) adContainer.findViewById(R.id.install);
        addView(adContainer);
    }

    @Override
    public void load(AdContext c) {
        // The request notification goes out before the layout check and the network request.
        notifyRequest();
        // onClear nulls the container, so a load after a clear inflates a fresh one and refreshes
        // the cached child views.
        if (adContainer == null) initAdViewBanner();
        // "zone_id" is used when present; "id" is the fallback when it is empty.
        String placement = c.getExtraValue("zone_id");
        if (TextUtils.isEmpty(placement)) placement = c.getExtraValue("id");
        HyBidNativeAdRequest request = new HyBidNativeAdRequest();
        request.load(placement, this);
    }

    @Override
    public void onAdClick(NativeAd ad, View view) {
        notifyClicked();
    }

    @Override
    public void onAdImpression(NativeAd ad, View view) {
    }

    /**
     * Stops tracking the ad and drops the container; load rebuilds it via initAdViewBanner.
     */
    @Override
    public void onClear() {
        if (nativeAd != null) {
            nativeAd.stopTracking();
            nativeAd = null;
        }
        if (adContainer != null) {
            removeView(adContainer);
            adContainer = null;
        }
    }

    @Override
    public void onCreated(AdContext c) {
        super.onCreated(c);
        // Initialize HyBid with the app token
        HyBid.initialize(c.getExtraValue("app.id"), (Application) getContext().getApplicationContext());
        // Built here, so the first load finds the container and skips inflating it.
        initAdViewBanner();
        initOption(c);
        picasso = Picasso.get();
    }

    @Override
    public void onDestroy() {
        // Same teardown as onClear, done before the base class cleanup.
        if (nativeAd != null) {
            nativeAd.stopTracking();
            nativeAd = null;
        }

        if (adContainer != null) {
            removeView(adContainer);
            adContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestFail(Throwable throwable) {
        // Any request failure is logged with its message and reported as a plain failure.
        Log.e(LOGTAG, "onAdLoadFailed" + throwable.getMessage());
        notifyFailed();
    }

    @Override
    public void onRequestSuccess(NativeAd nativeAd) {
        // A null ad produces neither a loaded nor a failed notification. Rendering runs before
        // notifyLoaded, so the views are filled by the time listeners hear of the load.
        if (nativeAd != null) {
            renderAd(nativeAd);
            notifyLoaded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the ad so onDestroy can stop tracking it. Each call replaces the content-info view in
     * the privacy frame.
     */
    public void renderAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;

        // Display the ad by populating the views with the native content
        adTitle.setText(nativeAd.getTitle());
        adDescription.setText(nativeAd.getDescription());
        adCallToAction.setText(nativeAd.getCallToActionText());
        adPrivacyInform.removeAllViews();
        adPrivacyInform.addView(nativeAd.getContentInfo(getContext()));

        // Picasso fetches the icon asynchronously into adIcon, while the text fields above are set
        // immediately.
        picasso
                .load(nativeAd.getIconUrl())
                .into(adIcon);

        // Add NativeAd and view to tracker, to assign click listener in order to handle clicks
        nativeAd.startTracking(adContainer, this);
    }
}
