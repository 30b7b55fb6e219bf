/*
 * Initializes the app-tracker remote config with the core's app id, ad id and auth token, then
 * asks it on an io thread whether app tracking is on. When it is, one AppResumeBiEventCallbacks is
 * registered with the application on the main thread.
 */
package com.zenvitec.buzzad.benefit.core.application

import android.annotation.SuppressLint
import android.app.Application
import com.zenvitec.buzzad.benefit.base.internal.bi_event.AppResumeBiEventCallbacks
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.remoteconfig.AppTrackerRemoteConfig
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Tracks the app's own events: when the app-wide remote config allows app tracking, each time the
 * app comes to the foreground is sent to BI as an app open.
 */
class ApplicationEventTracker {
    /**
     * Stays null until tracking is found enabled. Once set, it stops a later start from
     * registering a second set of callbacks.
     */
    private var appResumeCallbacks: AppResumeBiEventCallbacks? = null

    /**
     * The returned Disposable is not kept, so the check cannot be cancelled and runs to
     * completion.
     */
    @SuppressLint("CheckResult")
    fun start(application: Application, core: BuzzAdBenefitCore) {
        val remoteConfig = AppTrackerRemoteConfig.getInstance()
        // A missing ad id or token is passed as an empty string, not null.
        remoteConfig.init(application, core.appId, core.userProfile.adId ?: "", core.authManager.authToken ?: "")
        remoteConfig.fetchAppTrackingEnabled()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ enabled ->
                if (enabled && appResumeCallbacks == null) {
                    appResumeCallbacks = AppResumeBiEventCallbacks().also {
                        application.registerActivityLifecycleCallbacks(it)
                    }
                }
            }, {
                BuzzLog.e(TAG, "Failed to read whether app tracking is enabled", it)
            })
    }

    companion object {
        private const val TAG = "ApplicationEventTracker"
    }
}
