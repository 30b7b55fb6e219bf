/*
 * Stores each value as a Gson JSON string under its key and reads it back as the class the caller
 * names; a missing key gives null. Writes use apply, so they are visible at once but reach disk
 * later.
 */
package com.zenvitec.buzzad.benefit.core.io

import android.content.Context
import com.google.gson.Gson

/**
 * The component's small key-value store, one preferences file per app id; values are kept as JSON,
 * so any type read back is the type written.
 */
open class DataStore(context: Context, appId: String) {
    private val preferences = context.getSharedPreferences("buzzad-datastore-$appId", Context.MODE_PRIVATE)

    fun <T> get(key: String, type: Class<T>?): T? =
        preferences.getString(key, null)?.let { gson.fromJson(it, type) }

    fun set(key: String, value: Any) {
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    private companion object {
        val gson = Gson()
    }
}
