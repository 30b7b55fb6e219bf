/*
 * Coordinates fetching, local caching and freshness tracking of a unit's config. Reads by key come
 * only from the local source. update pulls from the remote source, writes the result locally and
 * then stamps fresh metadata. isUpdateRequired checks that stamp against the six-hour interval.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.ConfigRepository
import io.reactivex.Completable

class ConfigRepositoryImpl(
    private val configRemoteDataSource: ConfigDataSource,
    private val configLocalDataSource: ConfigDataSource,
    private val configMetadataSource: ConfigMetadataSource
) : ConfigRepository {

    override fun fetchConfigs(unitId: String) = configRemoteDataSource.getAllConfig(unitId)

    override fun getConfig(unitId: String, key: String) = configLocalDataSource.getValue(unitId, key)

    override fun isUpdateRequired(configParams: ConfigParams): Boolean {
        val configMetadata = configMetadataSource.getConfigMetadata(configParams)
        // No recorded metadata counts as needing an update.
        return configMetadata == null || configMetadata.isOutdated()
    }

    override fun update(configParams: ConfigParams): Completable {
        val unitId = configParams.unitId
        // Nothing runs until the Completable is subscribed. An exception from the local write
        // fails the stream, so metadata is stamped only after the config has been saved.
        return configRemoteDataSource
            .getAllConfig(unitId)
            .doOnSuccess { configLocalDataSource.updateConfig(unitId, it) }
            .doOnSuccess { configMetadataSource.setConfigMetadata(configParams, ConfigMetadata()) }
            .ignoreElement()
    }

    companion object {
        const val TAG = "ConfigRepositoryImpl"
    }

}
