/*
 * Scales every bar to the largest value shown and redraws whenever the data list or the color
 * changes.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A bar per day of the pedometer's history, left to right, each as tall against the view as its
 * steps against the most steps of the days shown.
 */
class BarChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private var chartData: List<Long> = emptyList()

    /** The steps of each day, oldest first. */
    fun setChartData(data: List<Long>) {
        chartData = data
        invalidate()
    }

    fun setColor(color: Int) {
        barPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Empty data draws nothing.
        val most = chartData.maxOrNull() ?: return
        // A top value of zero draws nothing, which also keeps the division below from dividing by
        // zero.
        if (most <= 0L) return
        val slot = width.toFloat() / chartData.size
        // Each bar takes half of its slot, centred in it.
        chartData.forEachIndexed { index, steps ->
            val left = slot * index + slot / 4
            // Example: a width of 300 and data [0, 50, 100] give slots of 100. The middle bar then
            // spans 125 to 175 and reaches half the height.
            val top = height - height * (steps.toFloat() / most)
            canvas.drawRect(left, top, left + slot / 2, height.toFloat(), barPaint)
        }
    }
}
