/*
 * A subclass supplies isGranted. SettingsMonitorManager polls it and starts the intent from
 * createReturnIntent once it turns true.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent

/**
 * Watches a setting the user was sent to change; once it is on, the user is brought back to
 * [returnActivityClass] with the result and [requestCode] in the intent's extras.
 */
abstract class SettingsMonitor(
    protected val activity: Activity,
    private val returnActivityClass: Class<out Activity>,
    private val requestCode: Int,
) {
    abstract fun isGranted(): Boolean

    /**
     * NEW_TASK is needed because the intent is started from an application context. CLEAR_TOP with
     * SINGLE_TOP reuses a running instance of the return activity, which then gets the extras
     * through onNewIntent.
     */
    fun createReturnIntent(granted: Boolean): Intent =
        Intent(activity.applicationContext, returnActivityClass)
            .putExtra(KEY_SETTINGS_RESULT, granted)
            .putExtra(KEY_SETTINGS_REQUEST_CODE, requestCode)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    companion object {
        const val KEY_SETTINGS_RESULT = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_RESULT"
        const val KEY_SETTINGS_REQUEST_CODE = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_REQUEST_CODE"
    }
}
