package com.zensatia.ads.mediation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

/** Device values and unit helpers for the adapters. */
public class DeviceUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static float pxFromDP(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** "true", "1" or "yes" in any case. */
    public static boolean isTrue(String value) {
        return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value));
    }

    /** "320x50" to (320, 50); null when empty or unparsable. */
    public static Point parseSize(String size) {
        if (TextUtils.isEmpty(size)) return null;
        String[] tokens = size.toLowerCase().split("x");
        if (tokens.length != 2) return null;
        try {
            return new Point(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Like parseSize(String); with unit 1 the values are dp and come back in px. */
    public static Point parseSize(Context context, String size, int unit) {
        Point p = parseSize(size);
        if (p != null && unit == 1) {
            p.set((int) pxFromDP(context, p.x), (int) pxFromDP(context, p.y));
        }
        return p;
    }

    /** The last known network or GPS location, or null without location permission. */
    public static Location getLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
