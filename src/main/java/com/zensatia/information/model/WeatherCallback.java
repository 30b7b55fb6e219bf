package com.zensatia.information.model;

public interface WeatherCallback {
    void callback(WeatherResponse response);
}
