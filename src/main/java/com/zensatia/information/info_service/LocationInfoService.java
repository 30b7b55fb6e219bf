/*
 * Loads a bundled JSON list of clock locations from the app assets once and looks up entries by
 * time zone id or by display name. getTimeZoneDatabase builds the single instance on its first
 * call, and the constructor reads and parses the whole asset, so that first call does the I/O.
 * Both lookups return the list's last entry when nothing matches.
 */
package com.zensatia.information.info_service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.ClockLocationArray;

import java.io.IOException;
import java.io.InputStream;

public class LocationInfoService {
    private final ClockLocationArray clockLocations;
    private static LocationInfoService instance = null;

    private LocationInfoService(Context context) {
        String tzDatabase = "";
        try {
            InputStream ims = context.getResources().getAssets().open("tz_database_v0.1.json");
            // The buffer is sized from available() and filled by a single read() call; an
            // IOException is logged and leaves the text empty.
            int size = ims.available();
            byte[] buffer = new byte[size];
            ims.read(buffer);
            ims.close();
            tzDatabase = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Gson gson = new GsonBuilder().create();
        clockLocations = gson.fromJson(tzDatabase, ClockLocationArray.class);
    }

    public static synchronized LocationInfoService getTimeZoneDatabase(Context context) {
        if (instance == null) {
            instance = new LocationInfoService(context);
        }

        return instance;
    }

    /**
     * Compares each entry's trimmed tzid case-insensitively with the argument, which is not
     * trimmed. With no match it returns the last entry, and an empty list makes that call throw.
     */
    public ClockLocation findByTzid(String tzid) {
        for (ClockLocation location : clockLocations.dataArray) {
            if (location.getTzid().trim().equalsIgnoreCase(tzid)) {
                return location;
            }
        }

        return clockLocations.dataArray.get(clockLocations.dataArray.size() - 1);
    }

    /**
     * korean chooses whether the Korean or English name is compared; matching and the fallback
     * work as in findByTzid.
     */
    public ClockLocation findByDisplayName(boolean korean, String name) {
        for (ClockLocation location : clockLocations.dataArray) {
            String locationName = "";
            if (korean) {
                locationName = location.getKoreanDisplayName();
            } else {
                locationName = location.getEnglishDisplayName();
            }
            if (locationName.trim().equalsIgnoreCase(name)) {
                return location;
            }
        }
        return clockLocations.dataArray.get(clockLocations.dataArray.size() - 1);
    }

    public ClockLocationArray getClockLocations() {
        return clockLocations;
    }
}
