/*
 * Wraps a list of clock locations that starts empty, not null.
 */
package com.zensatia.widgetweather.models;

import java.util.ArrayList;
import java.util.List;

public class ClockLocationArray {
    public List<ClockLocation> dataArray = new ArrayList<>();
}
