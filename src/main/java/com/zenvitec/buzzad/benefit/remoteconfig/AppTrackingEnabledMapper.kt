/*
 * Turns a fetched Config into the app-tracking flag; AppTrackerRemoteConfig uses it as the Rx map
 * step of its fetch.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.functions.Function

internal object AppTrackingEnabledMapper : Function<Config, Boolean> {
    override fun apply(config: Config): Boolean {
        val trackingEnabledStr: String? = config.getValue(AppTrackerRemoteConfig.KEY_APP_TRACKING_ENABLED)

        // A config without the key leaves tracking enabled.
        if (trackingEnabledStr == null) {
            BuzzLog.d("BuzzAdBenefitRemoteConfig", "AppTracking is enabled. There is no key in remote configs")
            return true
        }
        // toBoolean gives true only for "true" in any letter case, so any other value, such as "1"
        // or "yes", disables tracking.
        val isTrackingEnabled = trackingEnabledStr.toBoolean()
        BuzzLog.d("BuzzAdBenefitRemoteConfig", "AppTracking is ${if (isTrackingEnabled) "enabled" else "disabled"}")
        return isTrackingEnabled
    }
}
