/*
 * Both methods write the message at debug level under one fixed tag; debug is an alias of log.
 */
package app.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "WidgetWeather";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        log(message);
    }
}
