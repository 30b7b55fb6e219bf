/*
 * Puts the repository's current location into slot 0 of the array it shares with a
 * LocationApplier, so the applier can read it after this step runs.
 */
package com.zensatia.information.info_service;

import com.zensatia.information.model.LocationData;

class LocationLoader implements Runnable {
    final WeatherResponseHandler responseHandler;
    final LocationData[] datas;

    LocationLoader(WeatherResponseHandler responseHandler, LocationData[] datas) {
        this.responseHandler = responseHandler;
        this.datas = datas;
    }

    @Override
    public void run() {
        datas[0] = LocationRepository.getInstance(responseHandler.weatherManager.context).getCurrentLocation();
    }
}
