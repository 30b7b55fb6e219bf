/*
 * Relays RxBus session events to BroadcastReceiver callbacks by subscribing each registered
 * receiver and calling its onReceive with an empty Intent on the main thread. The registrations
 * map ties each receiver to its Disposable, so a receiver holds at most one subscription at a
 * time. Changed and ready registrations share this one map. A receiver already subscribed to
 * either event is skipped when registered again for the other, and either unregister method
 * disposes whichever subscription it holds.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.event.SessionChangedEvent
import com.zenvitec.buzzad.benefit.event.SessionReadyEvent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import java.util.HashMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object SessionEventBroadcastManager {
    private const val TAG: String = "SessionReadyBroadcastManager"

    /**
     * One Disposable per receiver key; an entry lives from registration until an unregister call
     * removes and disposes it.
     */
    private val registrations = HashMap<BroadcastReceiver, Disposable>()

    private fun notifySessionChanged(
            broadcastReceiver: BroadcastReceiver,
            context: Context,
            event: SessionChangedEvent
    ) {
        // The event's contents are not forwarded; the receiver only learns that an event happened.
        broadcastReceiver.onReceive(context, Intent())
    }

    private fun notifySessionReady(
            broadcastReceiver: BroadcastReceiver,
            context: Context,
            event: SessionReadyEvent
    ) {
        broadcastReceiver.onReceive(context, Intent())
    }

    private fun logSessionChangedError(e: Throwable) {
        BuzzLog.d(TAG, e)
    }

    private fun logSessionReadyError(e: Throwable) {
        BuzzLog.d(TAG, e)
    }

    @JvmStatic
    fun registerSessionChangedBroadcastReceiver(
            context: Context,
            broadcastReceiver: BroadcastReceiver
    ) {
        // A duplicate registration is logged and ignored rather than replacing the entry, which
        // would orphan the existing subscription without disposing it.
        if (!registrations.containsKey(broadcastReceiver)) {
            // Subscription work goes to the io scheduler and delivery is switched to the main
            // thread before onReceive runs.
            registrations[broadcastReceiver] = RxBus.register(SessionChangedEvent::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ event ->
                        notifySessionChanged(broadcastReceiver, context, event)
                    }, { e ->
                        logSessionChangedError(e)
                    })
        } else {
            BuzzLog.d(TAG, "the broadcastReceiver is already registered")
        }
    }

    @JvmStatic
    fun registerSessionReadyBroadcastReceiver(
            context: Context,
            broadcastReceiver: BroadcastReceiver,
            userProfile: UserProfile?
    ) {
        // A profile that already has a session key means the session is ready, so the receiver is
        // called once right away and nothing is stored. A later unregister for it then does
        // nothing.
        if (userProfile != null && userProfile.sessionKey != null) {
            broadcastReceiver.onReceive(context, Intent())
        } else {
            if (!registrations.containsKey(broadcastReceiver)) {
                registrations[broadcastReceiver] = RxBus.register(SessionReadyEvent::class.java)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ event ->
                            notifySessionReady(broadcastReceiver, context, event)
                        }, { e ->
                            logSessionReadyError(e)
                        })
            } else {
                BuzzLog.d(TAG, "the broadcastReceiver is already registered")
            }
        }
    }

    @JvmStatic
    fun unregisterSessionChangedBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        // remove returns null for a receiver that isn't registered, making the call a no-op.
        registrations.remove(broadcastReceiver)?.dispose()
    }

    @JvmStatic
    fun unregisterSessionReadyBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        // This uses the same map as the changed variant, so it also disposes a session-changed
        // subscription held by this receiver.
        registrations.remove(broadcastReceiver)?.dispose()
    }
}
