/*
 * Opens and writes the component's SharedPreferences files.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.content.SharedPreferences

/** The component's small preference files, named under one prefix. */
object PreferenceHelper {
    /**
     * A name such as settings opens the file com.zenvitec.buzzad.benefit.settings.
     */
    @JvmStatic
    fun getPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences("com.zenvitec.buzzad.benefit.$name", Context.MODE_PRIVATE)

    /** Stores a string, boolean, int or long; null removes the key. */
    @JvmStatic
    fun setValue(prefs: SharedPreferences, key: String, value: Any?) {
        val editor = prefs.edit()
        // Other types are stored as their toString(), so a Float 1.5f is saved as the string 1.5.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes in the background, so the value can be read at once but the file on disk
        // may lag.
        editor.apply()
    }
}
