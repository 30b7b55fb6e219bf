/*
 * Counts activities that have started but not yet stopped across the whole application, and
 * records an app-open event whenever that count rises from zero, meaning the app has come back to
 * the foreground. Only the start and stop callbacks carry logic.
 */
package com.zenvitec.buzzad.benefit.base.internal.bi_event

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks an app-open event when the app goes to foreground.
 */
class AppResumeBiEventCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * For example, A starts (0→1, event fires), B starts (1→2), A stops (2→1), B stops (1→0), and
     * the next start fires the event again.
     */
    private var activityCount = 0

    override fun onActivityStarted(activity: Activity) {
        if (activityCount == 0) {
            GeneralEventTracker.trackEventTypeAppResumeNameAppOpen()
        }

        activityCount++
    }

    override fun onActivityStopped(activity: Activity) {
        activityCount--
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        // nop
    }

    override fun onActivityResumed(activity: Activity) {
        // nop
    }

    override fun onActivityPaused(activity: Activity) {
        // nop
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
        // nop
    }

    override fun onActivityDestroyed(activity: Activity) {
        // nop
    }
}
