package app.rfp.core.net;

import android.content.Context;
import android.os.Bundle;

import app.rfp.core.RfpAdLoader;
import app.rfp.core.model.AdTrackingInfo;
import app.rfp.core.util.AdUrlBuilder;
import app.rfp.core.util.FlagChecker;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sends SDK requests as GETs through the inherited HttpClient2. It builds each URL with
 * AdUrlBuilder and attaches the user agent that RfpAdLoader loads. Ad, event and beacon requests
 * wait without limit for that user agent, while the config request waits at most one second before
 * using the stored one. Every failure surfaces as RequestException, and a body is returned only
 * for HTTP 200.
 */
public class RfpApi extends HttpClient2 {
    /**
     * Takes the timeout in seconds; for example, 5 becomes 5000 ms.
     */
    public RfpApi(final int timeout) {
        this.setTimeoutMillis(timeout * 1000);
    }

    /**
     * Blocks until the app config is available, so ConfigFetcher itself uses the int constructor.
     */
    public RfpApi(final Context context) {
        this.setTimeoutMillis(RfpAdLoader.getConfigValue(context) * 1000);
    }

    private String requestUrl(final Context context, final String url, final boolean waitForUserAgent) throws RequestException {
        FlagChecker.check("requestUrl=" + url);
        final Request request = new Request(url);
        String userAgent;
        if (waitForUserAgent) {
            userAgent = RfpAdLoader.getUserAgent(context);
        } else {
            userAgent = RfpAdLoader.getUserAgentWithTimeout(context, 1L, TimeUnit.SECONDS);
        }
        request.userAgent = userAgent;
        final Response response = this.execute(request);
        if (response == null) {
            throw new RequestException("Null Response");
        }
        if (!response.isSuccess()) {
            throw new RequestException("HTTP Status Code is " + response.statusCode);
        }
        // This is the response body, since isSuccess has already passed.
        return response.toString();
    }

    private String requestWithUserAgent(final Context context, final String url) throws RequestException {
        return this.requestUrl(context, url, true);
    }

    public String requestAd(final Context context, final String adspotId, final int numberOfAds, final List<Integer> positions, final int sequence, final Bundle customParams) throws RequestException {
        return this.requestWithUserAgent(context, AdUrlBuilder.buildAdUrl(context, adspotId, numberOfAds, positions, sequence, customParams));
    }

    public String requestConfig(final Context context) throws RequestException {
        return this.requestUrl(context, AdUrlBuilder.buildIdentifierUrl(context), false);
    }

    public void sendUrl(final Context context, final String url) throws RequestException {
        this.requestWithUserAgent(context, url);
    }

    public void sendEvent(final Context context, final AdTrackingInfo info) throws RequestException {
        this.requestWithUserAgent(context, AdUrlBuilder.buildImpressionUrl(context, info));
    }

    public void sendBeacon(final Context context, final String beacon) throws RequestException {
        this.sendUrl(context, beacon);
    }
}
