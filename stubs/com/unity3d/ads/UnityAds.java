// Stand-in for the Unity Ads SDK: called members only; serves no real ads.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }
    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, INTERNAL_ERROR, INVALID_ARGUMENT }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * gameId and testMode are ignored in this stub, unlike Unity Ads, which initializes for that
     * game ID and test mode.
     */
    public static void initialize(Context context, String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        initialized = true;
        adstub.StubAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        adstub.StubAds.answer("Unity", new Runnable() {
            @Override
            public void run() {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "stand-in failure");
            }
        });
    }

    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options, final IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowClick(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
