package com.zensatia.information.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of places, kept as JSON (recent and searched locations, the bundled address points).
 */
public class LocationDataArray {
    public List<LocationData> dataArray = new ArrayList<>();
}
