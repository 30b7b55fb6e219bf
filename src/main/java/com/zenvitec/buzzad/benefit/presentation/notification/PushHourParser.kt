/*
 * Converts between the server's comma-separated hour list and display strings; parse drops
 * anything it cannot use instead of failing.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import com.zenvitec.buzzad.benefit.notification.R

/**
 * Hours of the day (0 to 23): read from the server's list ("8,12,18"), and shown as the push
 * settings show them ("8 AM", "6 PM").
 */
class PushHourParser(private val context: Context) {
    fun parse(hours: String): List<Int> =
        hours.split(",").mapNotNull { it.trim().toIntOrNull() }.filter { it in 0..23 }.distinct().sorted()

    fun convertHourToString(hour: Int): String {
        // 0 gives 12 with the AM string, 12 gives 12 with the PM string, and 13 gives 1 with the
        // PM string.
        val shown = if (hour % 12 == 0) 12 else hour % 12
        return context.getString(if (hour < 12) R.string.bz_notiplus_hour_am else R.string.bz_notiplus_hour_pm, shown)
    }
}
