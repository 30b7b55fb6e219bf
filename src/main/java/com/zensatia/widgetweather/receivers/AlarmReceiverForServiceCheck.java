package com.zensatia.widgetweather.receivers;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zensatia.widgetweather.services.ScreenOnMonitor;

import java.util.Calendar;

/**
 * Runs a watchdog loop. Each time its alarm fires, it checks whether ScreenOnMonitor is among the
 * running services and, if not, fires a broadcast to BootUpReceiver at once. It then schedules
 * itself again one hour ahead. The loop starts with a first call to scheduleCheck, and each
 * onReceive re-arms it.
 */
public class AlarmReceiverForServiceCheck extends BroadcastReceiver {
    /**
     * Any exception is caught and printed; if it is thrown before an alarm is set, no next check
     * is armed.
     */
    public static void scheduleCheck(Context context) {
        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // Calendar.HOUR adds one hour to the current wall-clock time, for example 10:15:00
            // becomes 11:15:00.
            calendar.add(Calendar.HOUR, 1); // 1시간 후


            Intent alarmIntent = new Intent(context, AlarmReceiverForServiceCheck.class);
            // This uses the same request code and intent as pi below, so both resolve to the same
            // broadcast PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            PendingIntent pi =  PendingIntent.getBroadcast(context, 0, alarmIntent, flag);

            alarmMgr.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pi);


            // AlarmManager replaces an earlier alarm set for a matching PendingIntent, so these
            // two calls leave a single alarm at the same time.
            alarmMgr.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void ensureServiceRunning(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean alreadyRunning = false;



        // Since Android O this call returns only the caller's own services, which is enough to
        // find ScreenOnMonitor inside this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ScreenOnMonitor.class.getName().equals(service.service.getClassName())) {
                alreadyRunning = true;
                break;
            }
        }


        if (!alreadyRunning) {

            Intent intent = new Intent(context, BootUpReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);

            // Using the current elapsed time as the trigger fires the alarm as soon as possible,
            // waking the device if it is asleep.
            long triggerTime = SystemClock.elapsedRealtime();


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The check runs first and the re-arm second, so every firing schedules the next one,
        // including firings where the service was missing.
        ensureServiceRunning(context);
        scheduleCheck(context);

    }
}
