package com.zensatia.ads.scoupang;

import android.content.Context;

/**
 * The product-ad SDK's process-wide settings: the application context and the ad server address
 * (base URL + base path) that native ads are requested from.
 */
public class SCSdk {

    private static Context appContext;
    private static String baseUrl;
    private static String basePath = "";

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    /** The ad request address, or null while no base URL is set. */
    public static String getAdUrl() {
        if (baseUrl == null) return null;
        return baseUrl + (basePath != null ? basePath : "");
    }
}
