/*
 * Lets a caller wait for the session-ready local broadcast, or runs the receiver at once when a
 * session key already exists. To stop listening, the same receiver instance is passed to
 * unregister, which removes it from LocalBroadcastManager.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SessionReadyBroadcastManager {
    private fun createSessionReadyIntentFilter() =
        IntentFilter("com.zenvitec.buzzad.benefit.core.auth.SESSION_READY_INTENT_FILTER")

    fun registerSessionReadyBroadcastReceiver(context: Context, broadcastReceiver: BroadcastReceiver, userProfile: UserProfile?) {
        // With a session key present, onReceive runs synchronously with an empty Intent and
        // nothing is registered, so receivers cannot rely on the intent's action or extras.
        if (userProfile?.sessionKey != null) {
            broadcastReceiver.onReceive(context, Intent())
        } else {
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(broadcastReceiver, createSessionReadyIntentFilter())
        }
    }

    fun unregisterSessionReadyBroadcastReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }
}
