package com.zensatia.ads.mediation.util;

import android.content.Context;

/** The mediation core's own shared preferences. */
public class Preference {

    private static final String NAME = "ad_mediation";

    public static long getLongValue(Context context, String key, long defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
