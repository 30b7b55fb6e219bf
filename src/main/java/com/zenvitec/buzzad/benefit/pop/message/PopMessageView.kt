/*
 * Each message view owns one main-thread countdown. startMessageCountdown replaces any pending
 * one, and clearMessageCountdown cancels it.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

/**
 * The message the pop shows beside its icon while it is previewed. Once previewed, a countdown
 * runs and tells its listener when the message has been shown long enough (the pop then goes back
 * to its icon); collapsing, hiding or closing the pop clears it.
 */
abstract class PopMessageView(context: Context) : FrameLayout(context) {

    interface OnCountdownListener {
        fun onFinish()
    }

    /**
     * Bound to the main looper, so onFinish always runs on the main thread.
     */
    private val countdownHandler = Handler(Looper.getMainLooper())
    private var countdown: Runnable? = null

    fun startMessageCountdown(listener: OnCountdownListener) {
        // Clearing first keeps at most one countdown pending per view.
        clearMessageCountdown()
        val finish = Runnable {
            // Reset before the listener runs, so a clear or a new start made from onFinish finds
            // no stale runnable.
            countdown = null
            listener.onFinish()
        }
        countdown = finish
        countdownHandler.postDelayed(finish, MESSAGE_DURATION_IN_MILLIS)
    }

    fun clearMessageCountdown() {
        countdown?.let { countdownHandler.removeCallbacks(it) }
        countdown = null
    }

    companion object {
        /** How long a previewed message stays before the pop goes back to its icon. */
        const val MESSAGE_DURATION_IN_MILLIS = 5000L
    }
}
