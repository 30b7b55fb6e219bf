/*
 * Keeps fetch metadata per ConfigParams in a process-wide map held by the companion object. Every
 * instance therefore reads and writes the same entries, and they last only as long as the process.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.ConfigParams
import java.util.concurrent.ConcurrentHashMap

class ConfigMetadataMemorySource : ConfigMetadataSource {

    override fun getConfigMetadata(configParams: ConfigParams): ConfigMetadata? {
        return Companion.memory[configParams]
    }

    override fun setConfigMetadata(configParams: ConfigParams, configMetadata: ConfigMetadata) {
        Companion.memory[configParams] = configMetadata
    }

    companion object {
        private val memory: MutableMap<ConfigParams, ConfigMetadata> by lazy { ConcurrentHashMap<ConfigParams, ConfigMetadata>() }

        /**
         * After clearing, lookups return null, which the repository treats as needing an update.
         */
        fun clear() = memory.clear()
    }

}
