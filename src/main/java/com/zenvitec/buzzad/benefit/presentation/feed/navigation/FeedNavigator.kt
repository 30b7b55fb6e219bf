/*
 * Wraps the two destinations of the feed settings: the inquiry page through InquiryManager, and
 * the point history through the optional outside-account manager.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.extauth.NaverpayManager
import com.zenvitec.buzzad.benefit.util.InquiryManager

/** Where a feed's settings lead: the inquiry page, and the point history of the outside account where there is one. */
class FeedNavigator(private val naverpayManager: NaverpayManager?) {
    fun showInquiryPage(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(context, unitId)
    }

    fun openNaverpayPointHistoryPage(context: Context) {
        // Without a manager the call does nothing; the context is not read.
        naverpayManager?.openPointHistory()
    }
}
