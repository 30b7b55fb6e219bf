/*
 * Main-thread step after a successful ad request. In loading mode (mediationMode true), the JSON
 * goes to a new MediationManager when Key.useMediation is set; otherwise it is cached with its
 * time and success is reported once. In showing mode it is rendered straight away and the cache is
 * emptied.
 */
package com.fennera.sdk;

import android.text.TextUtils;

import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.SpManager;

import org.json.JSONObject;

@SuppressWarnings("ALL")
class MediationPostRunnable implements Runnable {

    final CommonAdResponse common;
    final JSONObject adJson;

    MediationPostRunnable(CommonAdResponse common, JSONObject adJson) {
        this.common = common;
        this.adJson = adJson;
    }

    @Override
    public void run() {
        if (common.mediationMode) {
            if (Key.useMediation) {
                // A new manager replaces the dialog's earlier one. The web helpers call its next()
                // to move on after a failure.
                common.dialog.mediationManager = new MediationManager(common.dialog.context, adJson, common.dialog.popupType);
                common.dialog.mediationManager.LoadMediation(new MediationCallback(MediationPostRunnable.this));
            } else {

                if (TextUtils.isEmpty(adJson.toString())) {
                    LogPrint.d("Interstitial getFenneraAdData1 nofill");
                    if (common.dialog.adCallback != null && !common.dialog.closed) {
                        common.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                        common.dialog.setClosed(true);
                    }

                } else {
                    SpManager.setString(common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", adJson.toString());
                    // The timestamp lets loadAdFromNetwork expire this cache after 360000 ms.
                    SpManager.setLong(common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                    // Clearing adapter makes show() use the cached JSON.
                    common.dialog.adapter = null;
                    LogPrint.d("Interstitial getFenneraAdData1 onLoadedAdInfo");
                    if (common.dialog.adCallback != null && !common.dialog.callbackSent) {
                        common.dialog.callbackSent = true;
                        common.dialog.adCallback.onLoadedAdInfo(true, "");
                    }
                }
            }
        } else {
            common.dialog.renderAd(adJson, false);
            SpManager.setString(common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
        }
    }
}
