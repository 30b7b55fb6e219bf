/*
 * Keeps the potto's weekly state in a private SharedPreferences file of the application context: a
 * draw count and one opened flag per weekday. The stored week number acts as a guard, since
 * resetPottoOpenInformationIfNeeded wipes the whole file whenever a different week is passed, and
 * savePottoOpen always runs it first.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context

/**
 * What the pop remembers of the potto this week: how many numbers are drawn and on which days the
 * potto was opened; the pop's menu shows a dot on a day the potto was not opened yet. A new week
 * starts afresh.
 */
class PottoStateUseCase(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun savePottoDrawCount(count: Int) {
        preferences.edit().putInt(KEY_DRAW_COUNT, count).apply()
    }

    fun getPottoDrawCount(): Int = preferences.getInt(KEY_DRAW_COUNT, 0)

    fun savePottoOpen(dayOfWeek: Int, weekOfYear: Int) {
        resetPottoOpenInformationIfNeeded(weekOfYear)
        // The key is the prefix plus the day, so day 3 gives opened-3.
        preferences.edit().putBoolean(KEY_OPENED + dayOfWeek, true).apply()
    }

    /** Forgets the opened days and the draw count when the week is another than the one kept. */
    fun resetPottoOpenInformationIfNeeded(weekOfYear: Int) {
        // The -1 default means an empty file always resets on its first call.
        if (preferences.getInt(KEY_WEEK, -1) != weekOfYear) {
            preferences.edit().clear().putInt(KEY_WEEK, weekOfYear).apply()
        }
    }

    /**
     * Reads the flag without looking at the week; call resetPottoOpenInformationIfNeeded first so
     * last week's flags don't hide the dot.
     */
    fun shouldShowNotificationDot(dayOfWeek: Int): Boolean = !preferences.getBoolean(KEY_OPENED + dayOfWeek, false)

    private companion object {
        const val PREFERENCES_NAME = "com.zenvitec.buzzad.benefit.pop.potto"
        const val KEY_WEEK = "week"
        const val KEY_DRAW_COUNT = "draw-count"
        const val KEY_OPENED = "opened-"
    }
}
