/*
 * Base for feed toolbars: the screen takes the view from getView and then calls the two hooks,
 * which do nothing unless overridden.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.view.View

/**
 * The toolbar above a feed; a feed config names its class, so it needs a no-argument constructor.
 * The screen adds its view and tells it the total reward and when the feed is ready.
 */
abstract class FeedToolbarHolder {
    abstract fun getView(activity: Activity, unitId: String): View

    open fun onTotalRewardUpdated(totalReward: Int) {}

    open fun onFeedInit(activity: Activity) {}
}
