/*
 * Once registered as a lifecycle observer, it sends the same attribute map on every resume.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/** Follows a feed screen's lifecycle: each time it comes to the front, a feed session event with the attributes. */
class FeedActivityEventTracker(
    private val eventTracker: FeedEventTracker,
    private val attributes: Map<String, Any?>,
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Runs on every resume, so coming back to the screen counts as another session event.
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SESSION, attributes)
    }
}
