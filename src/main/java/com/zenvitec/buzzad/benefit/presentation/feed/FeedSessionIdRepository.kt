/*
 * Stores one feed session ID in the feed_session preferences file; getFeedSessionId returns an
 * empty string until setFeedSessionId has saved a value.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context

import com.zenvitec.buzzad.benefit.presentation.PreferenceHelper

internal class FeedSessionIdRepository(context: Context) {

    private val prefs = PreferenceHelper.getPrefs(context, PREF_NAME)

    fun getFeedSessionId(): String {
        return prefs.getString(KEY_FEED_SESSION_ID, "") as String
    }

    fun setFeedSessionId(feedSessionId: String) {
        PreferenceHelper.setValue(prefs, KEY_FEED_SESSION_ID, feedSessionId)
    }

    companion object {
        private const val PREF_NAME = "feed_session"
        private const val KEY_FEED_SESSION_ID = "feed_session_id"
    }
}
