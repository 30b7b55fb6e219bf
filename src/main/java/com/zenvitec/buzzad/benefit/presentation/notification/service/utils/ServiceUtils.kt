/*
 * Reports whether this app's lock-screen service or its pop control service is running.
 * Lock-screen detection lists the running services through ActivityManager and keeps the ones in
 * this package. It then walks each service class's ancestry by reflection. Pop detection first
 * checks that the pop classes load, then asks BuzzAdPop.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service.utils

import android.app.ActivityManager
import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuildConfig
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.lib.BuzzLog

internal object ServiceUtils {

    private const val TAG = "ServiceUtils"

    /**
     * Both classes must load by name. Any Throwable, such as a missing class, means pop is absent
     * and yields false.
     */
    private fun isPopIntegrated(): Boolean {
        try {
            Class.forName(BuildConfig::class.java.name)
            Class.forName(BuzzAdPop::class.java.name)
        } catch (e: Throwable) {
            BuzzLog.d(TAG, "Pop is not integrated.")
            return false
        }
        return true
    }

    // Walks up the class hierarchy looking for the locker service base class.
    private fun isLockerServiceClass(className: String): Boolean {
        try {
            var currentClass: Class<*>? = Class.forName(className)
            while (currentClass != null) {
                if (currentClass.name == "com.zenvitec.locker.BuzzLockerService") {
                    return true
                }
                // Once the walk passes java.lang.Object, superclass is null and the loop ends with
                // no match.
                currentClass = currentClass.superclass
            }
        } catch (e: Throwable) {
            BuzzLog.d(TAG, e)
        }
        return false
    }

    fun isLockScreenServiceRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every running service the system reports.
        val serviceList = manager.getRunningServices(Int.MAX_VALUE)
        val myServiceList = ArrayList<ActivityManager.RunningServiceInfo>()

        for (service in serviceList) {
            // Filtering by package first limits the reflective check to this app's own service
            // classes.
            if (service.service.packageName == context.packageName) {
                myServiceList.add(service)
            }
        }
        for (service in myServiceList) {
            if (isLockerServiceClass(service.service.className)) {
                return true
            }
        }
        return false
    }

    fun isPopServiceRunning(context: Context): Boolean {
        return try {
            // The && short-circuits, so BuzzAdPop is only called when its classes load; anything
            // the check throws is logged and treated as not running.
            isPopIntegrated() && BuzzAdPop.isPopControlServiceRunning(context)
        } catch (e: Throwable) {
            BuzzLog.w(TAG, e)
            false
        }
    }
}
