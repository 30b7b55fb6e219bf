/*
 * Contract for a feed error screen: getErrorView creates the view, and updateErrorView, which does
 * nothing by default, refreshes it for an error type.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import com.zenvitec.buzzad.benefit.core.ad.AdError

@Keep
abstract class FeedErrorViewHolder {
    abstract fun getErrorView(activity: Activity): View
    open fun updateErrorView(adErrorType: AdError.AdErrorType) {}
}
