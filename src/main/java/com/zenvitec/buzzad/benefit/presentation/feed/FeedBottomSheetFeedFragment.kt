/*
 * Reads its setup in onAttach, so the arguments must be set before the fragment attaches. Without
 * a FeedConfig under FEED_CONFIG it skips init, and a missing entry point is passed on as null.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

/** The feed inside the bottom-sheet feed: set up from its arguments (the feed config and where it was opened from). */
class FeedBottomSheetFeedFragment : FeedFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val feedConfig = arguments?.getSerializable(FEED_CONFIG) as FeedConfig? ?: return
        init(feedConfig, null, arguments?.getParcelable<EntryPoint>(ENTRY_POINT))
    }

    companion object {
        const val FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.FEED_CONFIG"
        const val ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.ENTRY_POINT"
    }
}
