/*
 * Opens a feed unit's full-screen activity. Builder needs only a FeedConfig, and build throws
 * IllegalStateException when none was set. Both show and FeedHandler go through
 * createFeedNavigator, whose navigator carries the config into the activity's intent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

/** Opens a feed unit full screen. */
class BuzzAdFeed private constructor(private val feedConfig: FeedConfig) {
    fun show(context: Context) {
        createFeedNavigator(feedConfig).open(context)
    }

    class Builder {
        private var feedConfig: FeedConfig? = null

        fun feedConfig(feedConfig: FeedConfig) = apply { this.feedConfig = feedConfig }

        fun build() = BuzzAdFeed(checkNotNull(feedConfig) { "feedConfig is not set" })
    }

    companion object {
        /** A navigator that opens the feed screen for this config, with the entry point it is given. */
        @JvmStatic
        fun createFeedNavigator(feedConfig: FeedConfig): BuzzAdNavigator = object : BuzzAdNavigator {
            override var entryPoint: EntryPoint? = null

            override fun open(context: Context) {
                val intent = Intent(context, FeedFullscreenActivity::class.java)
                    .putExtra(FeedFullscreenActivity.EXTRA_FEED_CONFIG, feedConfig)
                    .putExtra(FeedFullscreenActivity.EXTRA_BUNDLE, Bundle().apply {
                        // entryPoint is read when open runs, so a value set after creation still
                        // applies. Left null, it becomes a FEED entry for this unit.
                        putParcelable(FeedFullscreenActivity.EXTRA_ENTRY_POINT, entryPoint ?: EntryPoint(EntryPoint.Type.FEED, feedConfig.unitId))
                    })
                // A non-activity context, such as the application, has no task to start in, and
                // startActivity throws without this flag.
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
