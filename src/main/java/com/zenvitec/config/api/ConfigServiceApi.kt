/*
 * An empty unitId and a null ifa both become null, which ApiClient leaves out, so listConfigs("a",
 * "", null) sends app_id=a alone.
 */
package com.zenvitec.config.api

import com.zenvitec.config.ApiClient
import com.zenvitec.config.model.V1ListConfigsResponse

/**
 * The config server's API: the configs of an app's unit (all of the app's when unitId is empty).
 */
class ConfigServiceApi(val apiClient: ApiClient = ApiClient()) {

    fun listConfigs(appId: String, unitId: String, ifa: String?): V1ListConfigsResponse {
        val query = mapOf(
            "app_id" to appId,
            "unit_id" to unitId.ifEmpty { null },
            "ifa" to ifa,
        )
        return apiClient.get(PATH, query, V1ListConfigsResponse::class.java)
    }

    companion object {
        const val PATH = "/config/v1/configs"
    }
}
