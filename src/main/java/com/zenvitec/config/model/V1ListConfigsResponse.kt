package com.zenvitec.config.model

/**
 * The config server's answer to ConfigServiceApi.listConfigs.
 */
data class V1ListConfigsResponse(val configs: List<V1Config>)
