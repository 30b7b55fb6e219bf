/*
 * A lazily created singleton that starts a given activity in a new task, but only when the app may
 * draw over other apps. Below Android Q the permission is not checked and the launch always goes
 * ahead. It can also cancel the notification with id 4097.
 */
package com.zensatia.widgetweather.receivers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class OverlayActivityLauncher {

    public enum LaunchPriority {
        NORMAL,
        HIGH
    }

    private static OverlayActivityLauncher instance;

    private OverlayActivityLauncher() {
    }
    /**
     * The context argument is unused; synchronized makes concurrent first calls share one
     * instance.
     */
    public static synchronized OverlayActivityLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayActivityLauncher();
        }
        return instance;
    }

    private boolean canDrawOverlays(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    public void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(4097);
    }


    public <T> void launchActivity(Context context, Class<T> activityClass, LaunchPriority priority, String action) {
        Intent intent = new Intent(context, activityClass);
        // NORMAL puts true in the "SCREEN_ON" extra and HIGH puts false.
        intent.putExtra("SCREEN_ON", priority == LaunchPriority.NORMAL);

        boolean canDraw = canDrawOverlays(context);

        intent.setAction(action);

        // Without overlay permission the method returns silently and nothing is started.
        if (canDraw) {
            // NEW_TASK is required because callers such as WakeupReceiver start the activity from
            // a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            context.startActivity(intent);
        }
    }
}
