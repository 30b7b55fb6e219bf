/*
 * Hands out one RemoteConfig per distinct set of request parameters and caches it in memory for
 * the life of this object. Each getUnitConfig call rebuilds the parameters and uses them as the
 * cache key.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig

private const val SDK_VERSION = "3.31.2"
private const val SDK_VERSION_CODE = 43105

class BuzzAdBenefitRemoteConfigImpl(
    private val context: Context,
    @AppId private val appId: String,
    private val authManager: AuthManager,
) : BuzzAdBenefitRemoteConfig {
    private val unitConfigs = LinkedHashMap<ConfigParams, RemoteConfig>()

    /**
     * Reads the ad id and auth token from AuthManager at call time, so the key reflects whatever
     * AuthManager holds at that moment.
     */
    private fun buildConfigParams(unitId: String): ConfigParams {
        return ConfigParams.Builder(appId)
            .unitId(unitId)
            .ifa(authManager.getUserProfile().adId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion(SDK_VERSION)
            .sdkVersionCode(SDK_VERSION_CODE)
            .authToken(authManager.getAuthToken())
            .build()
    }

    override fun getUnitConfig(unitId: String): RemoteConfig {
        val configParams = buildConfigParams(unitId)
        // A miss creates and stores a new RemoteConfig. Whether a changed ad id or token causes a
        // miss depends on how ConfigParams defines equality.
        var remoteConfig = unitConfigs[configParams]
        if (remoteConfig == null) {
            remoteConfig = RemoteConfig(context, configParams)
            unitConfigs[configParams] = remoteConfig
        }
        return remoteConfig
    }
}
