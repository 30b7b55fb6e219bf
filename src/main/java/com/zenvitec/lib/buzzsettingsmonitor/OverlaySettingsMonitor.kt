/*
 * isGranted asks OverlayPermission with the application context, so SettingsMonitorManager can
 * poll it while the user is away on the settings screen.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import io.eldavik.hover.overlay.OverlayPermission

/** Watches the permission to draw over other apps. */
class OverlaySettingsMonitor(
    activity: Activity,
    returnActivityClass: Class<out Activity>,
    requestCode: Int,
) : SettingsMonitor(activity, returnActivityClass, requestCode) {
    override fun isGranted() = OverlayPermission.hasPermission(activity.applicationContext)
}
