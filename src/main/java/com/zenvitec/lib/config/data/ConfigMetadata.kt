/*
 * Timestamp of a config fetch that reports itself outdated once it is older than six hours.
 */
package com.zenvitec.lib.config.data

data class ConfigMetadata(private val lastUpdated: Long = System.currentTimeMillis()) {

    /**
     * Example: stamped at time t, this returns true for any now after t + 21,600,000 ms.
     */
    fun isOutdated(): Boolean = lastUpdated < System.currentTimeMillis() - CONFIG_UPDATE_INTERVAL

    companion object {
        const val CONFIG_UPDATE_INTERVAL = 6 * 60 * 60 * 1000
    }
}
