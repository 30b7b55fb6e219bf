/*
 * Builds the config feature's dependencies by hand from a Context and ConfigParams: preferences
 * storage, mapper, API client, IO scheduler and request model. The API client is pointed at the
 * BASE server URL and gets default headers from the same params. When an auth token is set, the
 * token header variant is used instead. ConfigBindingModule only declares which implementation
 * backs each repository and source interface.
 */
package com.zenvitec.lib.config.domain

import android.content.Context
import android.content.SharedPreferences
import com.zenvitec.config.api.ConfigServiceApi
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.data.ConfigDataSource
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMapper
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource
import com.zenvitec.lib.config.data.ConfigMetadataSource
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import com.zenvitec.lib.config.domain.model.ConfigRequest
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.header.HeaderBuilder
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

internal class ConfigModule(
    private val context: Context,
    private val configParams: ConfigParams,
) {
    companion object {
        private const val REMOTE_CONFIG_PREFERENCE_NAME = "configPrefs-v2"
    }

    /**
     * Holds only abstract declarations that map each implementation to its interface; no instances
     * are created here.
     */
    abstract class ConfigBindingModule {
        abstract fun bindConfigRepository(
            impl: ConfigRepositoryImpl,
        ): ConfigRepository

        abstract fun bindConfigLocalDataSource(
            source: ConfigLocalDataSource,
        ): ConfigDataSource

        abstract fun bindConfigRemoteDataSource(
            source: ConfigRemoteDataSource,
        ): ConfigDataSource

        abstract fun bindConfigMetadataSource(
            source: ConfigMetadataMemorySource,
        ): ConfigMetadataSource
    }

    fun provideSharedPrefs(): SharedPreferences {
        // The file name is fixed, so renaming it makes earlier stored values unreachable.
        return context.getSharedPreferences(REMOTE_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    fun provideMapper(): ConfigMapper {
        return ConfigMapper()
    }

    fun provideConfigServiceApi(): ConfigServiceApi {
        // Each call creates a new client, and its headers are computed once at that point.
        return ConfigServiceApi().apply {
            apiClient.basePath = ServerUrlSettings.get(ServerDomain.BASE).url

            provideHeader().forEach {
                apiClient.addDefaultHeader(it.key, it.value)
            }
        }
    }

    fun provideIoScheduler(): Scheduler {
        return Schedulers.io()
    }

    fun provideConfigRequest(): ConfigRequest {
        return ConfigRequest(
            clientId = configParams.appId,
            unitId = configParams.unitId,
            ifa = configParams.ifa,
            sdkVersion = configParams.sdkVersion,
            sdkType = configParams.sdkName,
        )
    }

    private fun provideHeader(): Map<String, String> {
        return HeaderBuilder(
            clientId = configParams.appId,
            sdkType = configParams.sdkName ?: "buzz-config",
            sdkVersion = configParams.sdkVersion ?: "2.31.0",
            sdkVersionCode = configParams.sdkVersionCode,
        ).let {
            // Copying into a local value lets the null check smart-cast the token for the call
            // below.
            val authToken = configParams.authToken
            if (authToken != null) {
                it.buildHeadersWithAuthToken(context, authToken)
            } else {
                it.buildDefaultHeaders(context)
            }
        }
    }
}
