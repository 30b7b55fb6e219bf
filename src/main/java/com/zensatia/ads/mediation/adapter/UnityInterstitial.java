/*
 * Loads and shows a full-screen Unity Ads placement for the mediation layer. The static onInit
 * starts the SDK with the "app.id" extra and test mode off, then turns off the mediation tracker
 * even if initialization throws. requestInterstitial needs an Activity: it stores that activity
 * and the "id" placement, asks the SDK to load the placement, and maps the load result to
 * notifyLoaded or notifyFailed. show reuses the stored activity and placement, so it only works
 * after a request. Once onDestroy has cleared the placement, show does nothing.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdManager;

public class UnityInterstitial extends BaseInterstitial {

    private static final String TAG = UnityInterstitial.class.getSimpleName();

    /**
     * Set by requestInterstitial and cleared by onDestroy. A null or empty value makes show do
     * nothing.
     */
    private String m_adUnitId;
    /**
     * Kept from the request because UnityAds.show takes an Activity.
     */
    private Activity m_activity;

    // Initialize the Unity Ads SDK with your game ID, whether or
    // not to enable test mode, and an initiallistener.
    public static void onInit(Context context, AdContext adContext) {
        // Any exception from initialize is caught here, so the tracker call below always runs.
        try {
            UnityAds.initialize(context, adContext.getExtraValue("app.id"),
                    false, new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        }
                    });
        } catch (Exception e) {
            // ignore
        }
        AdManager.enableMediationTracker(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_adUnitId = null;
    }

    @Override
    public void requestInterstitial(Context context, AdContext adctx) {
        // A non-Activity context fails at once, leaving the stored fields as they were and
        // reporting no request.
        if (!(context instanceof Activity)) {
            notifyFailed("context must be set as activity");
            return;
        }
        m_activity = (Activity) context;
        m_adUnitId = adctx.getExtraValue("id");
        UnityAds.load(m_adUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                notifyLoaded();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                Log.e(TAG,"Unity Ads failed to load ad for " + placementId + " with error: [" + unityAdsLoadError + "] " + message);
                // The reported reason is the load error's enum name, or UNKNOWN_ERROR when the SDK
                // passes null. The SDK's message goes only to the log.
                notifyFailed(unityAdsLoadError != null ? unityAdsLoadError.name() : "UNKNOWN_ERROR");
            }
        });
        // The request is reported right after load is called, not when the load completes.
        notifyRequest();
    }

    @Override
    public void show() {
        if (!TextUtils.isEmpty(m_adUnitId)) {
            UnityAds.show(m_activity, m_adUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                // A show failure is logged only, and no event is sent to the mediation layer.
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                    Log.e(TAG,"Unity Ads failed to show ad for " + placementId + " with error: [" + unityAdsShowError + "] " + message);
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // The ad counts as shown when playback starts, and the completion callback
                    // below does nothing.
                    notifyShown();
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    notifyClicked();
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                }
            });
        }
    }
}
