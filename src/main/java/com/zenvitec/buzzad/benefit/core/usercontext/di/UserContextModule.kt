/*
 * Reads, writes and clears two strings in one preferences file and hands out use cases that all
 * share this module. The file name does not depend on an app id, so every instance in the process
 * sees the same values.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.di

import android.content.Context
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.UserContext

/**
 * Holds the user's context (the point name and unit the host app shows) in one preferences file;
 * the three use cases built here work on that one file.
 */
class UserContextModule(context: Context) {
    private val preferences = context.getSharedPreferences("buzzad-user-context", Context.MODE_PRIVATE)

    /**
     * Missing keys give null, so a context never set reads as UserContext(null, null).
     */
    internal fun load() = UserContext(preferences.getString(KEY_POINT_NAME, null), preferences.getString(KEY_POINT_UNIT, null))

    internal fun savePointInfo(pointName: String?, pointUnit: String?) {
        // putString with null removes the key, so a null argument clears that field; both fields
        // change in one edit.
        preferences.edit().putString(KEY_POINT_NAME, pointName).putString(KEY_POINT_UNIT, pointUnit).apply()
    }

    internal fun clear() {
        // Empties the whole file, which holds only these two keys.
        preferences.edit().clear().apply()
    }

    fun provideClearUserContextUsecase() = ClearUserContextUsecase(this)

    fun provideGetUserContextUsecase() = GetUserContextUsecase(this)

    fun provideSetPointInfoUsecase() = SetPointInfoUsecase(this)

    private companion object {
        const val KEY_POINT_NAME = "point_name"
        const val KEY_POINT_UNIT = "point_unit"
    }
}
