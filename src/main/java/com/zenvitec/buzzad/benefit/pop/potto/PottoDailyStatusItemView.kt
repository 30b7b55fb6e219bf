/*
 * Shows one potto day as a column, a weekday label above a fixed-size PottoBallView. Assigning
 * date relabels the weekday and assigning dailyStatus sets the ball's status; nothing else changes
 * the item after it is built.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale

/** One day of the week's potto: its weekday over its ball. */
class PottoDailyStatusItemView(context: Context) : LinearLayout(context) {
    /** Today's number can be drawn, a day without one (or greyed), or the day's drawn number. */
    sealed class PottoDailyStatus {
        object Drawable : PottoDailyStatus()
        data class Disabled(val text: String) : PottoDailyStatus()
        data class Drawn(val text: String) : PottoDailyStatus()
    }

    private val dayView = TextView(context).apply { gravity = Gravity.CENTER }
    private val ballView = PottoBallView(context)

    /** The day, ISO (yyyy-MM-dd); shown as its weekday. */
    var date: String = ""
        set(value) {
            field = value
            // The value must start with a yyyy-MM-dd date, parsed with Locale.ROOT so the digits
            // read the same on every device; parse throws ParseException on other text, and the
            // weekday is then named in the device's locale.
            dayView.text = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(value)
                ?.let { SimpleDateFormat("EEE", Locale.getDefault()).format(it) }
        }

    /**
     * A property initializer doesn't run its setter, so the ball keeps its own starting status
     * until dailyStatus is first assigned.
     */
    var dailyStatus: PottoDailyStatus = PottoDailyStatus.Drawable
        set(value) {
            field = value
            ballView.status = when (value) {
                PottoDailyStatus.Drawable -> PottoBallView.PottoBallStatus.Pending
                is PottoDailyStatus.Disabled -> PottoBallView.PottoBallStatus.Disabled(value.text)
                is PottoDailyStatus.Drawn -> PottoBallView.PottoBallStatus.Active(value.text)
            }
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Converts dp to pixels: at a density of 2.0 the ball is 72px square and each margin is
        // 8px, while the bottom margin stays 0.
        val size = (36 * resources.displayMetrics.density).toInt()
        val margin = (4 * resources.displayMetrics.density).toInt()
        addView(dayView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(ballView, LayoutParams(size, size).apply { setMargins(margin, margin, margin, 0) })
    }
}
