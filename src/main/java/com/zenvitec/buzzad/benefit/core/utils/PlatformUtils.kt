/*
 * Asks ActivityManager for running services and requires both this app's package and the exact
 * class name, so a same-named class in another app never counts.
 */
package com.zenvitec.buzzad.benefit.core.utils

import android.app.ActivityManager
import android.content.Context

/** What the component asks of the platform. */
object PlatformUtils {
    /** Whether this app's service of [className] runs. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.packageName == context.packageName && it.service.className == className
        }
    }
}
