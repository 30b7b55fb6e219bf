/*
 * Holds a location's coordinates and address names, and defines which locations count as the same
 * place. String fields start as empty text except displayName, which stays null until set.
 * getLocality builds display text from these fields, and clone copies all of them.
 */
package com.zensatia.information.model;

import android.location.Location;

import app.util.WidgetUtils;

public class LocationData {
    public String locality = "";
    public String admin_area = "";
    public String displayName;
    public String country = "";
    public String sub_locality = "";
    public double lat;
    public double lng;

    public LocationData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Only coordinates come from the platform Location; every address name keeps its default.
     */
    public static LocationData createFrom(Location location) {
        return new LocationData(location.getLatitude(), location.getLongitude());
    }

    public LocationData() {
        country = "";
        lat = 0;
        lng = 0;
    }

    /**
     * Two locations are equal when coordinates match exactly or non-empty localities match ignoring case, so
     * distant points sharing a locality name compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationData that = (LocationData) o;
        // && binds tighter than ||, so this reads as (same lat and same lng) or matching locality.
        // Only the other object's locality is checked for emptiness, and Double.compare treats 0.0
        // and -0.0 as different.
        return Double.compare(that.lat, lat) == 0 &&
                Double.compare(that.lng, lng) == 0 || (that.locality != null && !that.locality.isEmpty() && that.locality.equalsIgnoreCase(locality));
    }

    /**
     * Adds the sub-locality after a space when it is present, e.g. "Riverside" and "East" give
     * "Riverside East". If the result is empty, it falls back to displayName, which may be null.
     */
    public String getLocality() {
        String text = locality;
        if(!WidgetUtils.isEmpty(sub_locality))
            text += " " + sub_locality;
        if(WidgetUtils.isEmpty(text)) {
            text = displayName;
        }
        return text;
    }

    @Override
    public LocationData clone() {
        LocationData data = new LocationData();
        data.locality = locality;
        data.admin_area = admin_area;
        data.sub_locality = sub_locality;
        data.country = country;
        data.displayName = displayName;
        data.lat = lat;
        data.lng = lng;
        return data;
    }
}
