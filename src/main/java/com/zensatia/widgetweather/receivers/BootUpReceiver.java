/*
 * Starts ScreenOnMonitor whenever a broadcast reaches this receiver, as a foreground service on
 * Android 8.0 and later.
 */
package com.zensatia.widgetweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zensatia.widgetweather.services.ScreenOnMonitor;

/**
 * Starts the monitor service after boot and when AlarmReceiverForServiceCheck finds it stopped.
 */
public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, ScreenOnMonitor.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.0, a service started from the background must be started this
                // way, and the service must then call startForeground.
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            // A refused start is only logged, so the receiver does not crash.
            e.printStackTrace();
        }
    }
}
