/*
 * Draws a circular progress indicator: a filled background disc, a full guide ring and a progress
 * arc that starts at twelve o'clock and runs clockwise. The range, progress and colors come from
 * XML attributes in init, and the setters can change them later, each followed by invalidate.
 * onLayout fits both shapes into the largest square at the view's top-left, and onDraw turns
 * progress into a sweep angle on every draw.
 */
package com.zenvitec.buzzresource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.min

@SuppressLint("ClassNamePrefixIssue")
class BuzzCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fallback bounds used when the XML omits min or max.
     */
    private var defaultMinProgress = 0
    private val defaultMaxProgress = 100
    private var progressBarColor: Int = 0
    private var progressBarGuideColor: Int = 0
    private var progressBackgroundColor: Int = 0

    private val progressBarGuidePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var minProgress = 0
    private var maxProgress = 0
    private var progress = 0
    private var sweepAngle = 0F
    private val progressBarBounds = RectF()
    private val progressBackgroundPaintBounds = RectF()
    /**
     * Set once in init, from the attribute or else the library dimension, in pixels; both ring
     * paints and the onLayout inset share it.
     */
    private val strokeWidth: Float

    /**
     * Values at or below minProgress become 0, not minProgress, and values at or above maxProgress
     * become maxProgress; with min 10 and max 100, 5 gives 0, 150 gives 100 and 40 stays 40.
     */
    fun setProgress(progress: Int) {
        when {
            (progress <= minProgress) -> {
                this.progress = 0
            }
            (progress >= maxProgress) -> {
                this.progress = maxProgress
            }
            else -> {
                this.progress = progress
            }
        }
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        progressBackgroundColor = color
        progressBackgroundPaint.color = color
        invalidate()
    }

    @JvmOverloads
    fun setProgressColor(colorProgress: Int, colorProgressGuide: Int? = null) {
        progressBarColor = colorProgress
        progressBarPaint.color = colorProgress

        colorProgressGuide?.let {
            this.progressBarGuideColor = colorProgressGuide
            progressBarGuidePaint.color = colorProgressGuide
        }
        invalidate()
    }

    /**
     * Only stores the range; the current progress is not clamped again until setProgress is next
     * called.
     */
    fun setProgressSettings(minProgress: Int, maxProgress: Int) {
        this.minProgress = minProgress
        this.maxProgress = maxProgress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas != null) {
            // Progress is divided by the range width without subtracting minProgress: with min 0
            // and max 100, progress 25 sweeps 90 degrees; with min 20 and max 100, progress 60
            // sweeps 270.
            sweepAngle = (progress.toFloat() / (maxProgress - minProgress).toFloat()) * 360F
            // useCenter true fills the whole disc; the two rings pass false so only their strokes
            // are drawn.
            canvas.drawArc(progressBackgroundPaintBounds, 0F, 360F, true, progressBackgroundPaint)
            canvas.drawArc(progressBarBounds, 0f, 360f, false, progressBarGuidePaint) // background arc
            canvas.drawArc(
                progressBarBounds,
                -90f,
                sweepAngle,
                false,
                progressBarPaint
            ) // foreground arc
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // With a 100 by 80 view and an 8 px stroke, size is 80 and the rings sit in 4..76, so the
        // stroke, centered on its path, stays inside the square.
        val size = min(width, height)
        progressBarBounds.set(
            strokeWidth / 2F,
            strokeWidth / 2F,
            size.toFloat() - strokeWidth / 2F,
            size.toFloat() - strokeWidth / 2F
        )
        progressBackgroundPaintBounds.set(
            0F,
            0F,
            size.toFloat(),
            size.toFloat()
        )
    }

    /**
     * Runs after the property initializers above, so the paints already exist here; the resource
     * colors read first serve as defaults for the attribute lookups.
     */
    init {
        progressBarColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
        progressBarGuideColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
        progressBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent)

        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.BuzzCircleProgressView, 0, 0)
        minProgress = array.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_min_progress, defaultMinProgress)
        maxProgress = array.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_max_progress, defaultMaxProgress)
        progress = array.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_progress, 0)
        progressBarColor = array.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress, progressBarColor)
        progressBarGuideColor =
            array.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress_guide, progressBarGuideColor)
        progressBackgroundColor =
            array.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_background, progressBackgroundColor)
        strokeWidth = array.getDimension(
            R.styleable.BuzzCircleProgressView_bz_cpv_stroke_width,
            array.resources.getDimensionPixelSize(R.dimen.bz_circle_progress_view_stroke_border).toFloat()
        )

        progressBarPaint.apply {
            color = progressBarColor
            // The qualified this is needed because Paint has its own strokeWidth property inside
            // apply.
            strokeWidth = this@BuzzCircleProgressView.strokeWidth
            style = Paint.Style.STROKE
        }

        progressBarGuidePaint.apply {
            color = progressBarGuideColor
            strokeWidth = this@BuzzCircleProgressView.strokeWidth
            style = Paint.Style.STROKE
        }
        progressBackgroundPaint.apply {
            color = progressBackgroundColor
        }

        // Clamps the XML progress against the range read above.
        setProgress(progress)
    }
}
