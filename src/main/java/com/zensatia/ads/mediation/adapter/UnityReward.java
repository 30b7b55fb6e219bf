/*
 * Loads and shows a Unity Ads rewarded placement for the mediation layer. The static onInit starts
 * the SDK with the "app.id" extra and test mode off, then turns off the mediation tracker even if
 * initialization throws. requestReward needs an Activity: it stores that activity and the "id"
 * placement, loads the placement, and maps the result to notifyLoaded or notifyFailed. show plays
 * the stored placement, forwards start and click events, and on a completed view builds a
 * RewardSession and passes it to notifyRewarded. show only works after a request, and it does
 * nothing once onDestroy has cleared the placement.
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
import com.zensatia.ads.mediation.RewardSession;

public class UnityReward extends BaseReward {

    private static final String TAG = UnityReward.class.getSimpleName();

    /**
     * Set by requestReward and cleared by onDestroy. A null or empty value makes show do nothing,
     * so no reward can be sent.
     */
    private String m_adUnitId;
    /**
     * Kept from the request because UnityAds.show takes an Activity.
     */
    private Activity m_activity;

    // Initialize the Unity Ads SDK with your game ID, whether or
    // not to enable test mode, and an initiallistener.
    public static void onInit(Context context, AdContext adContext) {
        try {
            // Any exception from initialize is caught here, so the tracker call below always runs.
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
    public void requestReward(Context context, AdContext adContext) {
        // A non-Activity context fails at once, leaving the stored fields as they were and
        // reporting no request.
        if (!(context instanceof Activity)) {
            notifyFailed("context must be set as activity");
            return;
        }
        m_activity = (Activity) context;
        m_adUnitId = adContext.getExtraValue("id");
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
            // Every call passes a new show listener, so each playback sends its own start, click
            // and reward events.
            UnityAds.show(m_activity, m_adUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                    // A show failure is logged only, so neither a failure nor a reward reaches the
                    // mediation layer.
                    Log.e(TAG,"Unity Ads failed to show ad for " + placementId + " with error: [" + unityAdsShowError + "] " + message);
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // The ad counts as shown when playback starts, which comes before any reward.
                    notifyShown();
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    notifyClicked();
                }

                @Override
                public void onUnityAdsShowComplete(String id, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    // A reward is sent only when the ad was watched to the end, not on a
                    // skip. The placement id fills both id and adKey, with amount 0.
                    if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        // A new session is built for each completed view, so two completed
                        // playbacks send two rewards.
                        RewardSession session = new RewardSession();
                        session.id = id;
                        session.adKey = id;
                        session.amount = 0;
                        notifyRewarded(session);
                    }
                }
            });
        }
    }
}
