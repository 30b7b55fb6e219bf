/*
 * A plain text message on the pop's message background, filled in by updateView.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R

/** The pop's own message for a user who has not signed in, with how long it stays. */
class DefaultPopAnonymousMessageView(context: Context) : PopAnonymousMessageView(context) {
    private val messageView = TextView(context)

    init {
        setBackgroundResource(R.drawable.bz_pop_message_background)
        addView(messageView)
    }

    override fun updateView(durationInSeconds: Int) {
        // Given the base class's durationInSeconds, this shows 5, derived from the 5000 ms message
        // duration.
        messageView.text = context.getString(R.string.bz_pop_anonymous_message, durationInSeconds)
    }
}
