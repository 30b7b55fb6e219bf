/*
 * Inflates the feed header layout and fills its reward text from a format string, with the reward
 * as the only argument.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import java.util.Locale

/** The feed's own header: how many points the listed ads still give. */
open class DefaultFeedHeaderViewAdapter : FeedHeaderViewAdapter {
    /**
     * A null context falls back to the parent's; the view is inflated unattached, so the caller
     * adds it.
     */
    override fun onCreateView(context: Context?, parent: ViewGroup): View =
        LayoutInflater.from(context ?: parent.context).inflate(R.layout.bz_view_feed_header, parent, false)

    override fun onBindView(view: View?, reward: Int) {
        val text = view?.findViewById<TextView>(R.id.feedHeaderRewardText) ?: return
        // Locale.ROOT keeps the number in plain digits whatever the device locale; a null view, or
        // a layout without the text view, leaves nothing done.
        text.text = String.format(Locale.ROOT, text.context.getString(R.string.bz_feed_header_total_reward), reward)
    }
}
