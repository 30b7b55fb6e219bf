/*
 * Returns the remote config for one unit, looked up by that unit's id.
 */
package com.zenvitec.buzzad.benefit.config

import com.zenvitec.lib.config.RemoteConfig

/** The remote config of each of the app's units. */
interface BuzzAdBenefitRemoteConfig {
    fun getUnitConfig(unitId: String): RemoteConfig
}
