/*
 * A plain text message on the pop's message background; each setReward call replaces its text.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString

/** The pop's own ad message: "Get up to N points now". */
class DefaultPopAdMessageView(context: Context) : PopAdMessageView(context) {
    private val messageView = TextView(context)

    init {
        setBackgroundResource(R.drawable.bz_pop_message_background)
        addView(messageView)
    }

    override fun setReward(reward: Int) {
        // The reward is widened to Long because the number formatter is called on a Long.
        messageView.text = context.getString(R.string.bz_pop_ad_message, reward.toLong().toFormattedNumberString())
    }
}
