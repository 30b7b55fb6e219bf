/*
 * Decides whether app tracking is enabled from a remote config held by a process-wide singleton.
 * init must run first to build the RemoteConfig client, and until then fetchAppTrackingEnabled
 * reports false. After init, a network fetch happens only when the cached value is stale. Its
 * Config is turned into a flag by AppTrackingEnabledMapper, and the flag and its fetch time are
 * cached. A failed fetch returns the last cached flag.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import android.content.Context
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.Single
import java.util.Date

class AppTrackerRemoteConfig {
    companion object {
        const val KEY_APP_TRACKING_ENABLED = "buzz_app_tracking_enabled"
        /**
         * Eight hours in milliseconds (1000 * 60 * 60 * 8 = 28,800,000), compared against
         * Date().time.
         */
        const val UPDATE_INTERVAL = 1000 * 60 * 60 * 8L

        @Volatile
        private var instance: AppTrackerRemoteConfig? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked first read see a fully
         * built instance, and the second check inside the lock stops two threads from each
         * creating one.
         */
        @JvmStatic
        fun getInstance(): AppTrackerRemoteConfig =
            instance ?: synchronized(this) {
                instance ?: AppTrackerRemoteConfig().also { instance = it }
            }
    }

    private var remoteConfig: RemoteConfig? = null
    private var lastUpdated: Date? = null
    /**
     * Starts false, so a first fetch that fails reports tracking as disabled.
     */
    private var lastAppTrackerEnabled = false

    private fun buildConfigParams(appId: String, adId: String, token: String): ConfigParams {
        return ConfigParams.Builder(appId, BuzzAdBenefitCore.getBaseUrl())
            .ifa(adId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion("2.29.4")
            .sdkVersionCode(33811)
            .authToken(token)
            .build()
    }

    // Fetch again when nothing was fetched yet or the cached value is older than UPDATE_INTERVAL
    private fun shouldFetchConfig(): Boolean {
        val tempLastUpdated = lastUpdated ?: return true
        val current = Date().time
        return current > tempLastUpdated.time + UPDATE_INTERVAL
    }

    /**
     * Only the first call's ids and token are used, and later calls with different values are
     * ignored.
     */
    fun init(context: Context, appId: String, adId: String, token: String) {
        if (remoteConfig == null) {
            remoteConfig = RemoteConfig(context, buildConfigParams(appId, adId, token))
        }
    }

    fun fetchAppTrackingEnabled(): Single<Boolean> {
        BuzzLog.d("BuzzAdBenefitRemoteConfig", "remoteConfig.isInitialized: ${remoteConfig != null}")

        if (remoteConfig == null) {
            BuzzLog.d("BuzzAdBenefitRemoteConfig", "AppTracking is disabled. remote config is not initialized")
            return Single.just(false)
        }

        return if (shouldFetchConfig()) {
            // lastUpdated is set only on success, so after an error the next call fetches again
            // instead of waiting out the interval.
            remoteConfig!!.fetchConfigs()
                .map(AppTrackingEnabledMapper)
                .doOnSuccess { lastUpdated = Date() }
                .doOnSuccess { lastAppTrackerEnabled = it }
                .onErrorReturn {
                    BuzzLog.d("BuzzAdBenefitRemoteConfig", "AppTracking Config Fetching is failure. Use lastUpdatedConfig[$lastAppTrackerEnabled]", it)
                    lastAppTrackerEnabled
                }
        } else {
            BuzzLog.d("BuzzAdBenefitRemoteConfig", "AppTracking is ${if (lastAppTrackerEnabled) "enabled" else "disabled"}. found from cache")
            Single.just(lastAppTrackerEnabled)
        }
    }
}
