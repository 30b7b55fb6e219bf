/*
 * Handles alarm broadcasts whose "state" extra is "ALARM_ON": it holds a partial CPU wake lock,
 * starts MobileDataUsageSaveService and releases the lock once the start call returns. onReceive
 * stores its Context in a field before handleState runs, and handleState builds the service intent
 * from that field. Any other state value does nothing.
 */
package com.zensatia.widgetweather.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.zensatia.widgetweather.services.MobileDataUsageSaveService;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();

	/**
	 * Static, so one lock is shared by every receiver instance; while one is held, no new lock is
	 * created in this process.
	 */
	private static android.os.PowerManager.WakeLock wakeLock = null;
	PowerManager pm;
	Context context;

	private void handleState(Context context, Intent intent)
	{
        String state = intent.getStringExtra("state");

        // Only "ALARM_ON" has a case; any other value leaves the switch with no action.
        switch (state) {
            case "ALARM_ON":
                acquireWakeLock(context, intent);

                // this.context is the same Context that onReceive stored just before calling
                // handleState.
                Intent serviceIntent = new Intent(this.context, MobileDataUsageSaveService.class);
                serviceIntent.putExtra("what", 333);

                try {
                    // From Android O the platform restricts starting services from the background,
                    // so the foreground-start variant is used there.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs whether the start succeeded or threw, so the lock covers only the
                    // start call. Clearing the static field lets the next alarm acquire a fresh
                    // lock.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    wakeLock = null;
                }
                break;
        }
	}

	@SuppressLint("InvalidWakeLockTag")
	private void acquireWakeLock(Context context, Intent intent) {
		// If a lock is already held, it is kept and no second lock is created.
		if (wakeLock != null) {
			return;
		}
		pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);

		wakeLock = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK");
		wakeLock.acquire();

		Log.e("PushWakeLock", "Acquire cpu WakeLock = " + wakeLock);

	}


	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		handleState(context, intent);

	}

}
