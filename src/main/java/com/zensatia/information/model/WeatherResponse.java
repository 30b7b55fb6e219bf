package com.zensatia.information.model;

import java.util.List;

/**
 * The weather server's reply: result, the forecasts in data, and the location the app attaches.
 */
public class WeatherResponse {
    public String result;
    public Data data;
    public LocationData loc;

    public WeatherResponse() {
    }

    /**
     * init creates data and data.weather, for widgets that fill in a demo forecast.
     */
    public WeatherResponse(boolean init) {
        if (init) {
            data = new Data();
            data.weather = new Weather();
        }
    }

    public class Data {
        public Double lat;
        public Double lng;
        public Long dataTime;
        public List<String> timezone;
        public Weather weather;
    }

    public class Weather {
        public WeatherModel current_fcst;
        public List<WeatherModel> day_fcst;
        public List<WeatherModel> long_fcst;
    }
}
