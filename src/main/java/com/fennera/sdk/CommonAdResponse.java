/*
 * Callback for one ad data request made by InterstitialDialog.loadAdFromNetwork. A successful
 * result is posted to the main thread as a MediationPostRunnable, which reads this object's dialog
 * and mediationMode. A failed result closes the dialog and passes the failure text to its
 * callback.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.fennera.sdk.callback.iFenneraCommonAdCallback;

import org.json.JSONObject;

@SuppressWarnings("ALL")
class CommonAdResponse implements iFenneraCommonAdCallback {

    final InterstitialDialog dialog;
    final boolean mediationMode;

    CommonAdResponse(InterstitialDialog dialog, boolean mediationMode) {
        this.dialog = dialog;
        this.mediationMode = mediationMode;
    }

    @Override
    public void onLoadedFenneraAdData(boolean adStatus, JSONObject fenneraList, String content) {
        if (adStatus) {
            new Handler(Looper.getMainLooper()).post(new MediationPostRunnable(CommonAdResponse.this, fenneraList));
        } else {
            // Checking closed stops a failure from being reported after the dialog has already
            // reported or closed.
            if (dialog.adCallback != null && !dialog.closed) {
                dialog.setClosed(true);
                dialog.adCallback.onLoadedAdInfo(false, content);
            }

        }
    }
}
