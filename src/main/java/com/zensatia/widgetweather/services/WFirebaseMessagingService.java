/*
 * Handles Firebase Cloud Messaging data messages. For a message whose type is "revive", it
 * restarts ScreenOnMonitor unless that service is already running. Other messages and new tokens
 * go only to the base class.
 */
package com.zensatia.widgetweather.services;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class WFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        // A missing type gives null, and equalsIgnoreCase(null) is false, so such messages are
        // ignored.
        String type = message.getData().get("type");

        if ("revive".equalsIgnoreCase(type)) {

            try {
                // ScreenOnMonitor가 실행 중이 아니면 다시 시작
                ActivityManager am = (ActivityManager)getSystemService(this.ACTIVITY_SERVICE);
                // Asks for up to Integer.MAX_VALUE running services. Finding ScreenOnMonitor by
                // class name ends the handling.
                List<ActivityManager.RunningServiceInfo> procs = am.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo proc : procs) {
                    if (ScreenOnMonitor.class.getName().equals(proc.service.getClassName())) {
                        return;
                    }
                }

                Intent fForegroundService = new Intent(this, ScreenOnMonitor.class);
                // From API 26 a foreground start is used. That requires the service to call
                // startForeground, which ScreenOnMonitor does in onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(fForegroundService);
                } else {
                    startService(fForegroundService);
                }
            }
            catch (Exception eee) {
                eee.printStackTrace();
            }

        }




    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }
}
