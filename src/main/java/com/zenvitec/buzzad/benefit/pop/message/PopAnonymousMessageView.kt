/*
 * Subclasses draw the message in updateView.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * The message a user who has not signed in sees: it stays [durationInSeconds] seconds, which
 * [updateView] is given to show.
 */
abstract class PopAnonymousMessageView(context: Context) : PopMessageView(context) {
    /**
     * Derived from the countdown's length: 5000 ms / 1000 gives 5 seconds.
     */
    val durationInSeconds: Int = (MESSAGE_DURATION_IN_MILLIS / 1000).toInt()

    abstract fun updateView(durationInSeconds: Int)
}
