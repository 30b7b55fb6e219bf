/*
 * Requests ads for one ad unit in the background and reports the parsed result through a Callback.
 * runInBackground polls until the loader reports ready, then makes one API request, and any
 * failure reaches onPostExecute through the error field. onPostExecute turns an empty result into
 * a "No ads" failure and otherwise parses the JSON into Ad2 objects. The requestCounter array is
 * shared with the caller, so the value sent with each request moves forward after each completed
 * response.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;

import app.rfp.core.RfpAdLoader;
import app.rfp.core.model.Ad2;
import app.rfp.core.net.RequestException;
import app.rfp.core.net.RfpApi;
import app.rfp.core.util.AsyncJob;

class AdLoadTask extends AsyncJob<Void, Void, String> {
    private final String adUnitId;
    private final int adCount;
    private final List<Integer> indexes;
    private final Callback listener;
    /**
     * This is set in the background step and read in onPostExecute. A null value there means the
     * request succeeded.
     */
    private Exception error = null;
    private int attempts;

    private final Context context;
    private final Bundle extras;
    /**
     * One-element array owned by the caller. Index 0 is read for the request and advanced in
     * onPostExecute, wrapping at 1000, so 999 becomes 0.
     */
    private final Integer[] requestCounter;

    interface Callback {
        void onAdsLoaded(List<Ad2> ads);

        void onAdsLoadedFail(String message);
    }

    AdLoadTask(Context context,
               String adUnitId,
               int adCount,
               List<Integer> indexes,
               Integer[] requestCounter,
               Bundle extras,
               Callback listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adCount = adCount;
        this.indexes = indexes;
        this.requestCounter = requestCounter;
        this.extras = extras;

        this.listener = listener;

        attempts = 0;
    }

    private void waitBeforeRetry() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ie) {
            // Ignore
        }
    }

    @Override
    protected String runInBackground(Void... params) {
        while (!isCancelled()) {

            attempts++;
            // attempts counts from 1, so at most nine readiness checks run. Each check that finds
            // the loader not ready sleeps 100 ms, about 0.9 s in total before giving up.
            if (attempts >= 10) {
                error = new Exception("Failed to init RFP.");
                break;
            }
            if (!RfpAdLoader.isReady(context)) {
                waitBeforeRetry();
                continue;
            }
            // Only one request is made. A RequestException is recorded and the loop breaks instead
            // of retrying.
            try {
                RfpApi api = new RfpApi(context);
                return api.requestAd(context, adUnitId, adCount, indexes, requestCounter[0], extras);
            } catch (RequestException re) {
                error = re;
            }
            break;
        }
        // Reached after cancellation, after the attempt limit or after a request error. After
        // cancellation the error is still null, so this empty string reads as "No ads" in
        // onPostExecute.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Treats an empty response with no recorded error as a failure, so onAdsLoaded is only
        // called with a non-empty response.
        if (error == null && TextUtils.isEmpty(result)) {
            error = new Exception("No ads");
        }
        if (error != null) {
            if (listener != null) {
                listener.onAdsLoadedFail(error.getMessage());
            }
            return;
        }

        // A parsed result and a JSON error both fall through to the counter update below. Only the
        // failure path above returns without advancing it.
        try {
            List<Ad2> displayAds = Ad2.parseAds(result);
            if (listener != null) listener.onAdsLoaded(displayAds);
        } catch (JSONException je) {
            if (listener != null)
                listener.onAdsLoadedFail("Malformed ad response");
        }

        // リクエストカウンター更新.
        requestCounter[0] = (requestCounter[0] + 1) % 1000;
    }
}
