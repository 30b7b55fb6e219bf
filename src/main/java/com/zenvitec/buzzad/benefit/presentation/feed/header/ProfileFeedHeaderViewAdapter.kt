/*
 * Inflates the profile banner and wires its close button to the dismiss callback given at
 * construction; the reward passed to onBindView is not read.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.presentation.feed.R

/** The banner that asks the user for their age and gender (more ads fit a known profile); its close button dismisses it. */
class ProfileFeedHeaderViewAdapter(
    private val unitId: String,
    private val onDismissListener: OnDismissListener,
) : FeedHeaderViewAdapter {
    fun interface OnDismissListener {
        fun onDismissed()
    }

    override fun onCreateView(context: Context?, parent: ViewGroup): View =
        LayoutInflater.from(context ?: parent.context).inflate(R.layout.bz_view_feed_profile_banner, parent, false)

    override fun onBindView(view: View?, reward: Int) {
        // Each bind replaces the close button's click listener, so a tap makes only one dismiss
        // call; a null view or a missing button leaves it unbound.
        view?.findViewById<View>(R.id.profileBannerCloseButton)?.setOnClickListener { onDismissListener.onDismissed() }
    }
}
