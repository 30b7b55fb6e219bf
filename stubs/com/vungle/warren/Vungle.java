// Stand-in for the Vungle 6 (com.vungle.warren) SDK: called members only; serves no real ads.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Set<String> loaded = new HashSet<>();

    /**
     * Ignores appId and always succeeds in this stub, unlike Vungle, which checks the app ID.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        adstub.StubAds.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        adstub.StubAds.answer("Vungle", new Runnable() {
            @Override
            public void run() {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new VungleException("stand-in failure"));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * config is ignored here, unlike Vungle, which applies its settings to the ad.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        loaded.remove(placementId);
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        adstub.StubAds.shown(new Runnable() {
            @Override
            public void run() {
                callback.onAdClick(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
