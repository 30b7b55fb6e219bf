/*
 * Draws a ring gauge with two stroke paints. The set methods only store colours and widths, which
 * reach the paints when an update method or refresh runs; each of those also invalidates. onDraw
 * paints the track and then the progress arc into the same oval.
 */
package com.zensatia.widgetweather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring gauge: a full track circle and, over it, an arc of the progress angle (degrees, from 12
 * o'clock, clockwise).
 */
public class CircleProgressView extends View {
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progressColor = Color.GREEN;
    private int trackColor = Color.LTGRAY;
    /**
     * Widths are in pixels and used as given.
     */
    private int progressStroke = 8;
    private int trackStroke = 8;
    private int angle;

    public CircleProgressView(Context context) {
        super(context);
        initialize();
    }

    public void initialize() {
        setupProgressPaint();
        updateTrackPaint();
    }

    public void setupProgressPaint() {
        progressPaint.setStyle(Paint.Style.STROKE);
        // Round caps stick out half a stroke past each end of the arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        updateProgressPaint();
    }

    public void updateProgressPaint() {
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStroke);
        invalidate();
    }

    public void updateTrackPaint() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackStroke);
        invalidate();
    }

    public void updateProgressColor() {
        updateProgressPaint();
    }

    public void updateTrackColor() {
        updateTrackPaint();
    }

    public void refresh() {
        updateProgressPaint();
        updateTrackPaint();
    }

    /**
     * Only stores the values; call updateProgressColor or refresh afterwards to see them.
     */
    public void setProgressColor(int color, int stroke) {
        progressColor = color;
        progressStroke = stroke;
    }

    public void setProgressStroke(int color, int stroke) {
        setProgressColor(color, stroke);
    }

    /**
     * Same for the track: updateTrackColor or refresh applies the values.
     */
    public void setTrackColor(int color, int stroke) {
        trackColor = color;
        trackStroke = stroke;
    }

    public void setTrackStroke(int color, int stroke) {
        setTrackColor(color, stroke);
    }

    /** The arc in degrees (a percent times 3.6). */
    public void setProgress(int degrees) {
        angle = degrees;
        invalidate();
    }

    public void setProgressAngle(int degrees) {
        setProgress(degrees);
    }

    public int getProgress() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the wider stroke, so neither ring is clipped at the view's edge; e.g.
        // strokes 8 and 12 give an inset of 6.
        float inset = Math.max(progressStroke, trackStroke) / 2f;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Android counts angles from 3 o'clock, so -90 starts at 12 o'clock; the sweep is capped
        // at one full turn, e.g. 90 ends at 3 o'clock.
        canvas.drawArc(oval, -90, Math.min(angle, 360), false, progressPaint);
    }
}
