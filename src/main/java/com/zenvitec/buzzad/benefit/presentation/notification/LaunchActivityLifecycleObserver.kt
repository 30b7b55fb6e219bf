/*
 * Registered as activity lifecycle callbacks, it narrows every activity event down to the launch
 * activity. It keeps isResumed for callers that ask now and publishes on publishSubject for
 * callers that subscribe. Only resume and pause matter; the other callbacks do nothing.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.subjects.PublishSubject

/**
 * Watches the app's launch activity (the one its launcher starts): whether it is resumed now, and
 * each time it resumes.
 */
class LaunchActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
    var isResumed = false
        private set

    val publishSubject: PublishSubject<Activity> = PublishSubject.create()

    private fun isLaunchActivity(activity: Activity): Boolean {
        // Compares the activity's class name with the component of the launcher intent. An app
        // with no launcher intent never matches, so isResumed stays false.
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return false
        return launchIntent.component?.className == activity.javaClass.name
    }

    override fun onActivityResumed(activity: Activity) {
        if (isLaunchActivity(activity)) {
            isResumed = true
            // A PublishSubject only reaches subscribers that are already there, so a resume before
            // subscribing is not replayed; isResumed covers that case.
            publishSubject.onNext(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (isLaunchActivity(activity)) {
            isResumed = false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
