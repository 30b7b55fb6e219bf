/*
 * Checks and requests the overlay permission for the pop. Both request paths return at once when
 * the permission is held. Otherwise they track the request and open the system's overlay settings
 * for a result, optionally after an explaining dialog.
 */
package com.zenvitec.buzzad.benefit.pop.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.zenvitec.buzzad.benefit.pop.PopOverlayPermissionConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import io.eldavik.hover.overlay.OverlayPermission

/**
 * The pop's permission to draw over other apps: where it is missing, the user is sent to its
 * settings screen (after a dialog that explains the pop, when asked so), and the request is tracked.
 */
class OverlayPermissionUseCase(private val eventTracker: PopEventTracker) {

    fun requestPermissionIfNeeded(activity: Activity, requestCode: Int) {
        // Returning early means nothing is tracked and no settings screen opens when the
        // permission already exists. The result comes back to the activity's onActivityResult with
        // requestCode.
        if (hasPermission(activity)) return
        eventTracker.trackEvent(PopEventTracker.EventType.PERMISSION_REQUEST, PopEventTracker.EventName.OVERLAY_PERMISSION)
        activity.startActivityForResult(OverlayPermission.createIntentToRequestOverlayPermission(activity), requestCode)
    }

    /**
     * OK goes through requestPermissionIfNeeded, so the permission is checked again and the result
     * uses config.requestCode. Cancel just closes the dialog and tracks nothing.
     */
    fun requestPermissionWithDialog(activity: Activity, config: PopOverlayPermissionConfig) {
        if (hasPermission(activity)) return
        AlertDialog.Builder(activity)
            .setTitle(config.title)
            .setMessage(config.message)
            .setPositiveButton(android.R.string.ok) { _, _ -> requestPermissionIfNeeded(activity, config.requestCode) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        @JvmStatic
        fun hasPermission(context: Context) = OverlayPermission.hasPermission(context)
    }
}
