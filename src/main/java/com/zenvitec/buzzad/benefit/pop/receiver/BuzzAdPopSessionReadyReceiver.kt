/*
 * Waits for a session-ready broadcast tied to one unit and user profile, then loads
 * PopRemoteConfig for that unit if an auth token exists. register() hands the receiver to
 * SessionEventBroadcastManager. After the first broadcast is handled, the receiver unregisters
 * itself, so register() must be called again to react to a later one.
 */
package com.zenvitec.buzzad.benefit.pop.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.util.SessionEventBroadcastManager
import com.zenvitec.lib.BuzzLog

class BuzzAdPopSessionReadyReceiver(val context: Context, val unitId: String,
                                    val userProfile: UserProfile) {

    val TAG = "PopSessionReadyReceiver"

    /**
     * If the token is still null, only an error is logged. Nothing here schedules another try.
     */
    private fun initPopRemoteConfigIfReady() {
        // Init only when an auth token is available.
        if (BuzzAdBenefitBase.getInstance().core.authManager.authToken != null) {
            BuzzLog.d(TAG, "initPopRemoteConfig: session is ready. Updating popRemoteConfig requested.")
            PopRemoteConfig.instance.init(unitId)
        } else {
            BuzzLog.e(TAG, "Session is not ready.")
        }
    }

    private val sessionReadyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // initialize PopRemoteConfig now!
            BuzzLog.d(TAG, "Session is Ready. initPopRemoteConfig.")
            initPopRemoteConfigIfReady()
            // This runs after the token check whatever its outcome, so a missing token at this
            // moment is not retried by this receiver.
            SessionEventBroadcastManager.unregisterSessionReadyBroadcastReceiver(this)
        }
    }

    fun register() {
        SessionEventBroadcastManager.registerSessionReadyBroadcastReceiver(context, sessionReadyReceiver, userProfile)
    }
}
