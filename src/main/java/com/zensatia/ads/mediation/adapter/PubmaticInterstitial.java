/*
 * Loads and shows a PubMatic OpenWrap interstitial. onCreated applies the SDK-wide settings.
 * requestInterstitial builds a new POBInterstitial bound to the calling Activity and starts its
 * load. show displays it once PubMatic reports it ready. Listener callbacks become loaded, failed,
 * clicked and dismissed notifications.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.zensatia.ads.mediation.AdContext;

import java.net.MalformedURLException;
import java.net.URL;

public class PubmaticInterstitial extends BaseInterstitial {
    private static final String LOGTAG = "PubmaticInterstitial";
    private static final String TAG = "PubmaticInterstitial";
    private boolean	m_debug	= false;
    private Activity m_activity;
    private POBInterstitial m_interstitial;

    @Override
    public void onCreated(AdContext c) {
        super.onCreated(c);
        try {
            String debug = c.getExtraValue("app.debug");
            // Only "1" or "true" turn debug on; an exception while reading the extra is swallowed
            // and leaves it off.
            if (!TextUtils.isEmpty(debug) && (debug.equals("1") || debug.equals("true"))) {
                m_debug = true;
            }
        }
        catch (Exception e) {}

        OpenWrapSDK.setLogLevel(OpenWrapSDK.LogLevel.All);

        OpenWrapSDK.allowLocationAccess(false);
        final POBApplicationInfo applicationInfo = new POBApplicationInfo();
        try {
            // A value that is not a valid URL is printed and skipped, leaving the application info
            // without a store URL.
            applicationInfo.setStoreURL(new URL(c.getExtraValue("app.id")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        OpenWrapSDK.setApplicationInfo(applicationInfo);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after destroy makes a later show call do nothing.
        if (m_interstitial != null) {
            m_interstitial.destroy();
            m_interstitial = null;
        }
        super.onDestroy();
    }

    @Override
    public void requestInterstitial(Context c, AdContext _c) {
        // POBInterstitial needs an Activity; any other context fails the request at once, before
        // notifyRequest is sent.
        if (!(c instanceof Activity)) {
            notifyFailed("context must be set as activity");
            return;
        }

        m_activity = (Activity)c;

        // Each id falls back from its dotted key: "id" to "unit_id", "pub.id" to "publisher_id",
        // "prof.id" to "profile_id". A missing or non-numeric profile id makes parseInt throw
        // below.
        String placement = _c.getExtraValue("id");
        if (TextUtils.isEmpty(placement)) placement = _c.getExtraValue("unit_id");
        String publisher_id = _c.getExtraValue("pub.id");
        if (TextUtils.isEmpty(publisher_id)) publisher_id = _c.getExtraValue("publisher_id");
        String profile_id = _c.getExtraValue("prof.id");
        if (TextUtils.isEmpty(profile_id)) profile_id = _c.getExtraValue("profile_id");
        int nProfileID = Integer.parseInt(profile_id);
        // Each request replaces m_interstitial with a new object, so show always works on the
        // latest one.
        m_interstitial = new POBInterstitial(m_activity, publisher_id, nProfileID, placement);
        m_interstitial.setListener(new POBInterstitial.POBInterstitialListener() {
            @Override
            public void onAdReceived(POBInterstitial pobInterstitial) {
                notifyLoaded();
            }

            @Override
            public void onAdExpired(POBInterstitial pobInterstitial) {

            }

            @Override
            public void onAdFailedToShow(POBInterstitial pobInterstitial, POBError pobError) {
            }

            @Override
            public void onAdOpened(POBInterstitial pobInterstitial) {

            }

            @Override
            public void onAdClicked(POBInterstitial pobInterstitial) {
                notifyClicked();
            }

            @Override
            public void onAdClosed(POBInterstitial pobInterstitial) {
                notifyDismissed();
            }

            @Override
            public void onAppLeaving(POBInterstitial pobInterstitial) {

            }

            @Override
            public void onAdFailedToLoad(POBInterstitial pobInterstitial, POBError pobError) {
                // A null error still produces a failure, with a generic message.
                notifyFailed(pobError != null ? pobError.getErrorMessage() : "UNKNOWN_ERROR");
            }
        });
        //Handle ad callback by implementing POBInterstitialListener methods.
        m_interstitial.loadAd();
        notifyRequest();
    }

    @Override
    public void show() {
        // If no interstitial exists or it is not ready yet, nothing happens and no callback is
        // sent. notifyShown is sent as soon as show is called, not from onAdOpened.
        if (m_interstitial != null && m_interstitial.isReady()) {
            final POBInterstitial interstitial = m_interstitial;
            interstitial.show();
            notifyShown();
        }
    }
}
