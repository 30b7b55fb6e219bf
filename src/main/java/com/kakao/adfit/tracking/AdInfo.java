/*
 * Describes an ad request's settings (type, unit id, context, listener, slot, title, string
 * extras, timeout, visibility check, test flag) and adds helpers that work on any implementation.
 * The notify helpers fetch the listener through getAdListener and forward click, load or failure
 * only when it is non-null. Extras are edited in place by putExtra and copied out by toBundle, so
 * both depend on getExtras returning the same mutable map on every call.
 */
package com.kakao.adfit.tracking;

import android.content.Context;
import android.os.Bundle;

import com.kakao.adfit.ads.AdListener;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public interface AdInfo {
    int getAdType();

    String getAdUnitId();

    Context getContext();

    AdListener getAdListener();

    String getSlotId();

    String getTitle();

    Map<String, String> getExtras();

    long getTimeoutMillis();

    Function0<Boolean> getVisibilityCheck();

    boolean isTestMode();

    final class AdInfoKt {
        // A null value removes the key from the extras.
        public static void putExtra(AdInfo adInfo, String key, String value) {
            Intrinsics.checkNotNullParameter(adInfo, "this");
            // A null key is ignored, leaving the map unchanged.
            if (key == null) {
                return;
            }
            if (value != null) {
                adInfo.getExtras().put(key, value);
            } else {
                adInfo.getExtras().remove(key);
            }
        }

        public static void notifyAdClicked(AdInfo adInfo) {
            Intrinsics.checkNotNullParameter(adInfo, "this");
            AdListener adlistener = adInfo.getAdListener();
            if (adlistener != null) {
                adlistener.onAdClicked();
            }
        }

        public static void notifyAdLoaded(AdInfo adInfo) {
            Intrinsics.checkNotNullParameter(adInfo, "this");
            AdListener adlistener = adInfo.getAdListener();
            if (adlistener != null) {
                adlistener.onAdLoaded();
            }
        }

        public static Bundle toBundle(AdInfo adInfo) {
            Intrinsics.checkNotNullParameter(adInfo, "this");
            // An empty extras map yields null rather than an empty Bundle, so callers must handle
            // null.
            if (adInfo.getExtras().isEmpty()) {
                return null;
            }
            Bundle result = new Bundle();
            for (Map.Entry<String, String> entry : adInfo.getExtras().entrySet()) {
                String key = entry.getKey();
                // Each entry becomes a string under the same key; e.g. extras {a=1} give a Bundle
                // whose getString("a") is "1".
                result.putString(key, entry.getValue());
            }
            return result;
        }

        public static void notifyAdFailed(AdInfo adInfo, int errorCode) {
            Intrinsics.checkNotNullParameter(adInfo, "this");
            AdListener adlistener = adInfo.getAdListener();
            if (adlistener != null) {
                adlistener.onAdFailed(errorCode);
            }
        }
    }
}
