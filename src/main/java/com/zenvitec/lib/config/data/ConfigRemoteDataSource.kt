/*
 * Fetches a unit's config over the network and maps it to Config. The secondary constructor wraps
 * the call to ConfigServiceApi.listConfigs and ConfigMapper.transform in a lambda handed to a
 * ConcurrentOneWorker. getAllConfig runs that worker and delivers its result on the given
 * scheduler.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.config.api.ConfigServiceApi
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.data.worker.ConcurrentOneWorker
import com.zenvitec.lib.config.data.worker.DefaultWorker
import com.zenvitec.lib.config.domain.model.Config
import com.zenvitec.lib.config.domain.model.ConfigRequest
import io.reactivex.Scheduler
import io.reactivex.Single

internal class ConfigRemoteDataSource(
    private val scheduler: Scheduler,
    private val worker: DefaultWorker<Config>
) : ConfigDataSource {

    constructor(
        configServiceApi: ConfigServiceApi,
        scheduler: Scheduler,
        configRequest: ConfigRequest,
        mapper: ConfigMapper
    ) : this(scheduler, ConcurrentOneWorker({
        BuzzLog.d(TAG, "Fetch config from remote: appId=${configRequest.appId}, unitId=${configRequest.unitId}")
        val configResponse = configServiceApi.listConfigs(
            configRequest.appId,
            configRequest.unitId,
            configRequest.ifa
        )
        mapper.transform(configResponse.configs)
    }))

    /**
     * The unitId argument is not used; the unit fetched is the one in the configRequest given at
     * construction.
     */
    override fun getAllConfig(unitId: String): Single<Config> {
        // observeOn only moves delivery of the result to scheduler; where the fetch itself runs
        // depends on the worker.
        return worker.run().observeOn(scheduler)
    }

    override fun getValue(unitId: String, key: String): String? {
        throw RuntimeException("Get config value for key for remote data source is not implemented.")
    }

    override fun updateConfig(unitId: String, config: Config) {
        throw RuntimeException("Update config for remote data source is not implemented.")
    }

    companion object {
        private const val TAG = "ConfigRemoteDataSource"
    }

}
