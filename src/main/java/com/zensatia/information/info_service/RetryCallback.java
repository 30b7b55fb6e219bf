/*
 * Wraps a caller's WeatherCallback so that a missing or failed response schedules another
 * loadWeather attempt 500 ms later through RetryRunnable. Any other response goes straight to the
 * caller. It keeps the original request arguments and the retry budget that the next attempt
 * lowers by one.
 */
package com.zensatia.information.info_service;

import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherCallback;
import com.zensatia.information.model.WeatherResponse;

class RetryCallback implements WeatherCallback {
    final WeatherManager weatherManager;
    final WeatherCallback callback;
    final LocationData data;
    final boolean forceRefresh;
    final int retriesLeft;

    RetryCallback(WeatherManager weatherManager, WeatherCallback callback, LocationData data, boolean forceRefresh, int retriesLeft) {
        this.weatherManager = weatherManager;
        this.callback = callback;
        this.data = data;
        this.forceRefresh = forceRefresh;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void callback(WeatherResponse response) {
        // Only the exact result "failed" counts as failure here; any other result is passed on to
        // the caller.
        if(response == null || response.result.equals("failed")) {
            weatherManager.handler.postDelayed(new RetryRunnable(this), 500);
        } else {
            callback.callback(response);
        }
    }
}
