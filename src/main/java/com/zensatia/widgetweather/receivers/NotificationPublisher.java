/*
 * Posts the Notification carried in a broadcast's "notification" extra, first replacing its small
 * icon with the app's info icon. The tag comes from the "notification-id" extra and the numeric id
 * from "notification-tag", which defaults to 0.
 */
package com.zensatia.widgetweather.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra("notification");
        String tag = intent.getStringExtra("notification-id");
        int id = intent.getIntExtra("notification-tag", 0);

        // Setting the icon just before notify overrides whatever icon the sender chose.
        notification.icon = com.zensatia.widgetweather.R.drawable.ic_notification_info;
        notificationManager.notify(tag, id, notification);
    }
}
