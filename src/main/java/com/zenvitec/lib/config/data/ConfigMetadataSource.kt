/*
 * Reports and records the last update per ConfigParams; RemoteConfig's decision on whether an
 * update is due rests on this record.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams

/**
 * When the configs of each ConfigParams were last updated; null when they never were.
 */
interface ConfigMetadataSource {
    fun getConfigMetadata(configParams: ConfigParams): ConfigMetadata?
    fun setConfigMetadata(configParams: ConfigParams, configMetadata: ConfigMetadata)
}
