/*
 * Stores each unit's config as Gson JSON in SharedPreferences, keyed by the unit id. Every read
 * goes through loadConfig, which parses the stored string again, so reads always reflect the
 * latest write. updateConfig overwrites the whole entry for the unit.
 */
package com.zenvitec.lib.config.data

import android.content.SharedPreferences
import com.zenvitec.lib.config.domain.model.Config
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import java.util.HashMap

class ConfigLocalDataSource(private val preferences: SharedPreferences) : ConfigDataSource {

    // Falls back to an empty config when nothing is stored or the stored JSON is malformed.
    private fun loadConfig(unitId: String): Config {
        val configJson = preferences.getString(unitId, null)
        val type = object : TypeToken<Config>() {}.type
        return if (configJson == null) Config(HashMap()) else {
            try {
                Gson().fromJson<Config>(configJson, type)
            } catch (e: JsonParseException) {
                Config(HashMap())
            }
        }
    }

    /**
     * Reading and parsing are deferred until subscription rather than done when this method is
     * called.
     */
    override fun getAllConfig(unitId: String): Single<Config> =
            Single.create { it.onSuccess(loadConfig(unitId)) }

    override fun getValue(unitId: String, key: String): String? {
        return loadConfig(unitId).getValue(key)
    }

    override fun updateConfig(unitId: String, config: Config) {
        val json = Gson().toJson(config)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadConfig already sees the new JSON.
        preferences.edit().putString(unitId, json).apply()
    }
}
