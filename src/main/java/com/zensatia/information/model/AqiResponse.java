package com.zensatia.information.model;

import java.util.List;

/**
 * The air-quality feed's reply; only the station's position is read.
 */
public class AqiResponse {
    public Data data;

    public class Data {
        public City city;
    }

    public class City {
        public List<Double> geo;
    }
}
