/*
 * Checks are posted to the main looper, so isGranted always runs on the main thread.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Opens a settings screen and checks the monitored setting every half second for up to two
 * minutes; as soon as it is on, the user is brought back (the settings screen does not tell).
 */
class SettingsMonitorManager {
    private val handler = Handler(Looper.getMainLooper())

    fun openSettingsActivity(monitor: SettingsMonitor, activity: Activity, settingsIntent: Intent) {
        activity.startActivity(settingsIntent)
        // The deadline is fixed once: 2 * 60 * 1000 = 120000 ms from now, which is about 240
        // checks at 500 ms each.
        val checkUntil = System.currentTimeMillis() + MONITOR_MILLIS
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (monitor.isGranted()) {
                    // A grant ends polling because nothing is reposted. createReturnIntent(true)
                    // is the only result ever sent; an unchanged setting just stops being checked
                    // at the deadline.
                    activity.applicationContext.startActivity(monitor.createReturnIntent(true))
                } else if (System.currentTimeMillis() < checkUntil) {
                    handler.postDelayed(this, INTERVAL_MILLIS)
                }
            }
        }, INTERVAL_MILLIS)
    }

    private companion object {
        const val INTERVAL_MILLIS = 500L
        const val MONITOR_MILLIS = 2 * 60 * 1000L
    }
}
