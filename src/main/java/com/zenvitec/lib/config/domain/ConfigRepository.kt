/*
 * Contract for config storage. Callers can check whether an update is needed, run it, fetch a
 * unit's whole Config, or read one value as a nullable string.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single

interface ConfigRepository {
    fun isUpdateRequired(configParams: ConfigParams): Boolean
    fun update(configParams: ConfigParams): Completable

    fun fetchConfigs(unitId: String): Single<Config>
    fun getConfig(unitId: String, key: String): String?
}
