package com.zensatia.information.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached weather replies, kept as JSON in a preference.
 */
public class WeatherResponseArray {
    public List<WeatherResponse> data = new ArrayList<>();
}
