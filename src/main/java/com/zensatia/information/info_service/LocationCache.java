/*
 * Keeps one process-wide map from rounded coordinates to LocationData, reached through
 * getInstance; put and get both build their key with toKey, so nearby coordinates share one entry.
 */
package com.zensatia.information.info_service;

import com.zensatia.information.model.LocationData;

import java.util.HashMap;

public class LocationCache {
    private static LocationCache instance;

    private static HashMap<String, LocationData> cache;

    private LocationCache(){
        cache = new HashMap<>();
    }

    public static LocationCache getInstance(){
       if(instance == null){
           instance = new LocationCache();
       }

       return instance;
    }

    /**
     * Each value is rounded to two decimals in the default locale's format, so 37.5612 and
     * 126.9781 give "37.56 126.98" where the decimal separator is a dot.
     */
    private String toKey(double lat, double lng){
        return String.format("%.2f", lat) + " " + String.format("%.2f", lng);
    }

    public LocationData get(double lat, double lng){
        String key = toKey(lat, lng);
        if(cache.containsKey(key)){
            return cache.get(key);
        }
        return null;
    }

    public void put(double lat, double lng, LocationData location){
        String key = toKey(lat, lng);
        cache.put(key,location);
    }
}
