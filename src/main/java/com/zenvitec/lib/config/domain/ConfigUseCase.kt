/*
 * Exposes typed reads over the repository's raw string values, falling back to a caller-supplied
 * default. Update is gated by the repository's own isUpdateRequired check.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Completable
import io.reactivex.Single

internal class ConfigUseCase(
    private val repository: ConfigRepository,
) {
    fun isUpdateRequired(configParams: ConfigParams): Boolean {
        return repository.isUpdateRequired(configParams)
    }

    fun update(configParams: ConfigParams): Completable {
        // When no update is required, this completes at once without calling repository.update.
        return if (repository.isUpdateRequired(configParams)) {
            repository.update(configParams)
        } else {
            Completable.complete()
        }
    }

    fun fetchConfigs(unitId: String): Single<Config> {
        return repository.fetchConfigs(unitId)
    }

    fun getString(unitId: String, key: String, defaultValue: String): String {
        return repository.getConfig(unitId, key) ?: defaultValue
    }

    fun getBoolean(unitId: String, key: String, defaultValue: Boolean): Boolean {
        // A present value gives true only for "true" in any case; any other string, such as "yes",
        // gives false rather than defaultValue.
        return repository.getConfig(unitId, key)?.toBoolean() ?: defaultValue
    }

    fun getLong(unitId: String, key: String, defaultValue: Long): Long {
        try {
            // A missing value skips parsing. A present but malformed value, such as "12a", throws,
            // is logged, and falls through to defaultValue.
            return repository.getConfig(unitId, key)?.toLong() ?: defaultValue
        } catch (e: NumberFormatException) {
            BuzzLog.e("ConfigUseCase", "Failed to parse long", e)
        }
        return defaultValue
    }

    fun getDouble(unitId: String, key: String, defaultValue: Double): Double {
        try {
            return repository.getConfig(unitId, key)?.toDouble() ?: defaultValue
        } catch (e: NumberFormatException) {
            BuzzLog.e("ConfigUseCase", "Failed to parse double", e)
        }
        return defaultValue
    }

}
