package com.zensatia.ads.mediation.util;

import android.util.Log;

/** Log output of the mediation core and its adapters, under one tag. */
public class LogUtil {

    private static final String TAG = "AdMediation";
    private static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void info(String message) {
        Log.i(TAG, message);
    }
}
