/*
 * getValue returns null for a key the map lacks.
 */
package com.zenvitec.lib.config.domain.model

/**
 * The key/value configs of one unit; stored as JSON by ConfigLocalDataSource.
 */
data class Config(private val configs: Map<String, String>) {
    fun getValue(key: String): String? = configs[key]
}
