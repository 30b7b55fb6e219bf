/*
 * Sends analytics events to Firebase Analytics, suffixed with the last segment of the package
 * name, but only while logging has been switched on through setEnabled.
 */
package app.reward;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GiftEventLogger {

    /**
     * Off by default, so every event is dropped until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static void logEvent(Context context, String eventName) {

        if (context == null) {
            Log.e("RES/LogEventSender", "logEvent: failed");
            return;
        }

        String pkgName = context.getPackageName();
        int dotIndex = pkgName.lastIndexOf(".");
        if (dotIndex != -1) {
            // Example: package "app.sample.Demo" leaves "Demo"; a name without dots is kept whole.
            pkgName = pkgName.substring(dotIndex + 1);
        }

        eventName = eventName + "_" + pkgName;
        // Sanitising runs even when logging is disabled; for example, "gift_app_coupon" becomes
        // "gift_app_coupon_Demo".
        eventName = eventName.replaceAll("[^a-zA-Z0-9_]", "");

        if (enabled && !TextUtils.isEmpty(eventName)) {
            try {
                if (!eventName.startsWith("gift_")) {
                    eventName = "gift_" + eventName;
                }

                // The cut to 40 characters happens after the prefix is added, so a long package
                // suffix is what gets truncated.
                if (eventName.length() > 40) {
                    eventName = eventName.substring(0, 40);
                }

                FirebaseAnalytics.getInstance(context)
                        .logEvent(eventName, null);

            } catch (Exception ex) {
                // Both Exception and Error are logged and swallowed, so a logging failure never
                // reaches the caller.
                Log.e("RES/LogEventSender", "logEvent: failed-" + ex.getMessage());
            } catch (Error err) {
                Log.e("RES/LogEventSender", "logEvent: failed-" + err.getMessage());
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        GiftEventLogger.enabled = enabled;
    }
}
