/*
 * Finishing step of a DataTask: stores the location the paired LocationLoader wrote into the
 * shared one-element array as the manager's lastLocation, then binds the response to a location
 * through applyLocation.
 */
package com.zensatia.information.info_service;

import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherResponse;

class LocationApplier implements Runnable {
    final WeatherResponseHandler responseHandler;
    final LocationData[] datas;
    final WeatherResponse response;

    LocationApplier(WeatherResponseHandler responseHandler, LocationData[] datas, WeatherResponse response) {
        this.responseHandler = responseHandler;
        this.datas = datas;
        this.response = response;
    }

    @Override
    public void run() {
        responseHandler.weatherManager.lastLocation = datas[0];
        // The response gets the handler's requested location, not datas[0], which only feeds
        // lastLocation.
        responseHandler.weatherManager.applyLocation(response, responseHandler.data);
    }
}
