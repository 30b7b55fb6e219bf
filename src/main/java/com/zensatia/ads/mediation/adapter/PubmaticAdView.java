/*
 * Serves a PubMatic OpenWrap 320x50 banner inside this ad view. onCreated sets the SDK-wide log
 * level, location policy, debug flag and store URL. Each load destroys any previous POBBannerView,
 * then builds, configures and loads a new one, whose listener turns banner callbacks into loaded,
 * clicked and failed notifications.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.common.models.POBLocation;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.util.DeviceUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class PubmaticAdView extends BaseAdView {
    private static final String LOGTAG = "PubmaticAdView";
    private static final String TAG = "PubmaticAdView";

    public PubmaticAdView(Context context) {
        super(context);
    }

    private POBBannerView banner;
    private boolean m_debug = false;

    /**
     * Each id is read from a dotted key with a fallback key, e.g. "pub.id" then "publisher_id".
     * The profile id must parse as an int; a missing or non-numeric value makes parseInt throw
     * before the banner is added.
     */
    public void initBanner(AdContext c) {
        banner = new POBBannerView(getContext());
        String placement = c.getExtraValue("id");
        if (TextUtils.isEmpty(placement)) placement = c.getExtraValue("unit_id");
        String publisher_id = c.getExtraValue("pub.id");
        if (TextUtils.isEmpty(publisher_id)) publisher_id = c.getExtraValue("publisher_id");
        String profile_id = c.getExtraValue("prof.id");
        if (TextUtils.isEmpty(profile_id)) profile_id = c.getExtraValue("profile_id");
        banner.init(publisher_id, Integer.parseInt(profile_id), placement, POBAdSize.BANNER_SIZE_320x50);
        // Sized to 320x50 dp to match the requested ad size and centered in this container.
        addView(banner, (int)DeviceUtil.pxFromDP(getContext(), 320), (int)DeviceUtil.pxFromDP(getContext(), 50));
        setGravity(Gravity.CENTER);
        banner.setListener(new POBBannerView.POBBannerViewListener() {
            @Override
            public void onAdReceived(POBBannerView pobBannerView) {
                notifyLoaded();
            }

            // Opening the ad and leaving the app are both counted as a click.
            @Override
            public void onAdOpened(POBBannerView pobBannerView) {
                notifyClicked();
            }

            @Override
            public void onAppLeaving(POBBannerView pobBannerView) {
                notifyClicked();
            }

            @Override
            public void onAdClosed(POBBannerView pobBannerView) {

            }

            @Override
            public void onAdFailed(POBBannerView pobBannerView, POBError pobError) {
                Log.e("PubmaticAdView", "error: " + pobError.toString());
                notifyFailed();
            }
        });
    }

    /**
     * Destroys and discards the previous banner view, then builds a fresh one
     * with listener.
     */
    @Override
    public void load(AdContext c) {
        // removeAllViews also detaches the destroyed banner before initBanner adds the new one.
        if (banner != null) { banner.destroy(); banner = null; }
        removeAllViews();
        initBanner(c);
        // The debug and bid-summary flags apply only to this request and follow the app.debug
        // extra read in onCreated.
        if (m_debug) {
            final POBRequest bannerRequest = banner.getAdRequest();
            bannerRequest.enableDebugState(true);
            bannerRequest.enableBidSummary(true);
        }
        // onCreated bars the SDK from reading location itself, so the device location, when
        // available, is handed to it here on each load.
        Location location = DeviceUtil.getLocation(getContext());
        if (location != null) {
            OpenWrapSDK.setLocation(new POBLocation(location));
        }

        banner.loadAd();
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext c) {
        super.onCreated(c);

        try {
            String debug = c.getExtraValue("app.debug");
            // Only the exact strings "1" or "true" enable debug; if reading the extra throws, the
            // catch leaves debug off.
            if (!TextUtils.isEmpty(debug) && (debug.equals("1") || debug.equals("true"))) {
                m_debug = true;
            }
        }
        catch (Exception e) {}

        OpenWrapSDK.setLogLevel(OpenWrapSDK.LogLevel.All);
        OpenWrapSDK.allowLocationAccess(false);
        POBApplicationInfo pobApplicationInfo = new POBApplicationInfo();
        try {
            // The "app.id" extra must be a full URL; otherwise the error is printed and the
            // application info is registered without a store URL.
            pobApplicationInfo.setStoreURL(new URL(c.getExtraValue("app.id")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        OpenWrapSDK.setApplicationInfo(pobApplicationInfo);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and detached before the base class cleanup runs.
        if (banner != null) {
            banner.destroy();
            removeView(banner);
            banner = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
