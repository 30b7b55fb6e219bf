/*
 * Gives the same constructor values, and one LaunchActivityLifecycleObserver, to everything it
 * injects, so BuzzAdPush and PushNotificationReceiver see the same resume state. BuzzAdPush is
 * filled through BuzzAdPush_MembersInjector, while the receiver's one field is set directly.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.di

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.notification.LaunchActivityLifecycleObserver
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import javax.inject.Provider

/** The push component of one app id: one launch-activity observer for the process. */
class DefaultPushComponent(
    private val context: Context,
    private val appId: String,
    private val privacyPolicyManager: PrivacyPolicyManager,
    private val pushConfig: PushConfig?,
) : PushComponent {
    /**
     * Created once for each component, so the sharing holds only while the same component instance
     * does the injecting.
     */
    private val launchActivityLifecycleObserver = LaunchActivityLifecycleObserver()

    override fun context() = context

    override fun inject(buzzAdPush: BuzzAdPush) {
        // Each Provider returns the value this component holds instead of building a new one.
        BuzzAdPush_MembersInjector.create(
            Provider { appId },
            Provider { privacyPolicyManager },
            Provider { launchActivityLifecycleObserver },
            Provider { pushConfig },
        ).injectMembers(buzzAdPush)
    }

    override fun inject(pushNotificationReceiver: PushNotificationReceiver) {
        // The receiver is given only the observer.
        pushNotificationReceiver.launchActivityLifecycleObserver = launchActivityLifecycleObserver
    }
}
