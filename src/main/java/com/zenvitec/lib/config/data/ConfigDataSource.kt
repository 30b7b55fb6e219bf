/*
 * Contract for reading a unit's config whole or by key, and for replacing it.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Single

interface ConfigDataSource {
    fun getAllConfig(unitId: String): Single<Config>
    fun getValue(unitId: String, key: String): String?
    fun updateConfig(unitId: String, config: Config)
}
