/*
 * Receives a WeatherRequest's result and turns it into a caller callback plus a background
 * location update. Any result other than "fail", null included, starts a DataTask that pairs a
 * LocationLoader and a LocationApplier over one shared array and is stored in the manager's
 * weatherTask. The response then goes to the caller at once, without waiting for that task.
 */
package com.zensatia.information.info_service;

import android.os.AsyncTask;

import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherCallback;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.tasks.DataTask;

import app.net.ItemCallback;

class WeatherResponseHandler implements ItemCallback<WeatherResponse> {
    final WeatherManager weatherManager;
    final LocationData data;
    final WeatherCallback callback;

    WeatherResponseHandler(WeatherManager weatherManager, LocationData data, WeatherCallback callback) {
        this.weatherManager = weatherManager;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void callback(final WeatherResponse response) {
        try {
            // A "fail" result skips the location lookup and reaches the caller as null, like a
            // failed fetch, so RetryCallback retries it.
            if (response != null && response.result.equals("fail")) {
                callback.callback(null);
            } else {
                try {
                    // Filled in the background by LocationLoader, read afterwards by LocationApplier
                    final LocationData[] datas = {null};
                    weatherManager.weatherTask = new DataTask(weatherManager.context, new LocationLoader(this, datas), new LocationApplier(this, datas, response));
                    weatherManager.weatherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached even when starting the DataTask threw, so the caller is notified whether
                // or not the background step started.
                callback.callback(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
