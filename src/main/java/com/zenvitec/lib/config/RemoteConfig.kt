/*
 * Construction wires everything at once. ConfigModule supplies the server API, IO scheduler,
 * request and mapper for ConfigRemoteDataSource, and shared preferences for ConfigLocalDataSource.
 * Both sources go, with a ConfigMetadataMemorySource, into ConfigRepositoryImpl behind a single
 * ConfigUseCase. Every public member then forwards to that use case: the update check and update()
 * pass the full params, while the fetch and the reads pass only the unit id.
 */
package com.zenvitec.lib.config

import android.content.Context
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import com.zenvitec.lib.config.domain.ConfigModule
import com.zenvitec.lib.config.domain.ConfigUseCase
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The configs of one app unit: update() fetches them from the config server when the last fetch
 * for these params is older than the update interval, and the getters read what was stored.
 */
class RemoteConfig(context: Context, private val configParams: ConfigParams) {
    private val configUseCase: ConfigUseCase

    init {
        // Keeps the application context, which outlives any activity passed in, and falls back to
        // the given context only if there is none.
        val module = ConfigModule(context.applicationContext ?: context, configParams)
        val remoteDataSource = ConfigRemoteDataSource(
            module.provideConfigServiceApi(),
            module.provideIoScheduler(),
            module.provideConfigRequest(),
            module.provideMapper(),
        )
        val localDataSource = ConfigLocalDataSource(module.provideSharedPrefs())
        configUseCase = ConfigUseCase(
            ConfigRepositoryImpl(remoteDataSource, localDataSource, ConfigMetadataMemorySource()),
        )
    }

    /**
     * Computed on every read rather than stored.
     */
    val isUpdateRequired: Boolean
        get() = configUseCase.isUpdateRequired(configParams)

    fun update(): Completable = configUseCase.update(configParams)

    /**
     * Fetches from the server every time, without storing the result.
     */
    fun fetchConfigs(): Single<Config> = configUseCase.fetchConfigs(configParams.unitId)

    /**
     * Only the unit id goes with the key, not the app id or any other param.
     */
    fun getString(key: String, defaultValue: String): String =
        configUseCase.getString(configParams.unitId, key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        configUseCase.getBoolean(configParams.unitId, key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long =
        configUseCase.getLong(configParams.unitId, key, defaultValue)

    fun getDouble(key: String, defaultValue: Double): Double =
        configUseCase.getDouble(configParams.unitId, key, defaultValue)
}
