/*
 * Draws an analog clock by turning face-sized hand drawables around the view's centre. init
 * supplies the drawables and options, and setTimezone picks the zone. setAutoUpdate starts a tick
 * that redraws just after each whole second while the view is attached. onDraw reads the time
 * fresh on every frame, so the hands are right whenever it runs.
 */
package com.zensatia.widgetweather.views.customanalogclockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * An analog clock drawn from a face and three hand drawables, each the size of the face with the
 * hand pointing to 12; the hands are turned to the current time of the set time zone.
 */
public class CustomAnalogClock extends View {
    private Drawable face, hour, minute, second;
    private boolean hourOnTop, continuousSeconds, showSeconds;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean autoUpdate;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (autoUpdate) {
                // Waits until the next whole second, e.g. 655 ms when the clock reads .345, so
                // ticks stay on the second.
                postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
            }
        }
    };

    public CustomAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the drawables; faceAlpha 0..255 is the face's opacity, hourOnTop draws the hour hand
     * over the minute hand, continuousSeconds sweeps the second hand, showSeconds draws it at all.
     */
    public void init(Drawable face, Drawable hour, Drawable minute, Drawable second, int faceAlpha,
                     boolean hourOnTop, boolean continuousSeconds, boolean showSeconds) {
        this.face = face;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        if (face != null) {
            face.setAlpha(faceAlpha);
        }
        this.hourOnTop = hourOnTop;
        this.continuousSeconds = continuousSeconds;
        this.showSeconds = showSeconds;
        invalidate();
    }

    public void setTimezone(TimeZone timeZone) {
        this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
        invalidate();
    }

    /** While on, the clock redraws every second. */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        // Removing first keeps repeated calls from running two ticks.
        removeCallbacks(tick);
        if (autoUpdate) {
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick while detached; onAttachedToWindow starts it again if autoUpdate is still
        // on.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoUpdate) {
            post(tick);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar now = Calendar.getInstance(timeZone);
        // Without continuousSeconds the fraction is dropped, so the second hand jumps.
        float sec = now.get(Calendar.SECOND) + (continuousSeconds ? now.get(Calendar.MILLISECOND) / 1000f : 0);
        float min = now.get(Calendar.MINUTE) + sec / 60f;
        // Calendar.HOUR runs 0..11 and each value carries the smaller units. At 3:30:00 the hour
        // hand is at 3.5 × 30 = 105° and the minute hand at 30 × 6 = 180°.
        float hr = now.get(Calendar.HOUR) + min / 60f;
        int size = Math.min(getWidth(), getHeight());
        // A square of the smaller side, centred; e.g. 200×300 gives size 200 with top 50.
        int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        draw(canvas, face, 0, left, top, size);
        // Whatever is drawn later ends up on top.
        if (hourOnTop) {
            draw(canvas, minute, min * 6, left, top, size);
            draw(canvas, hour, hr * 30, left, top, size);
        } else {
            draw(canvas, hour, hr * 30, left, top, size);
            draw(canvas, minute, min * 6, left, top, size);
        }
        if (showSeconds) {
            draw(canvas, second, sec * 6, left, top, size);
        }
    }

    private void draw(Canvas canvas, Drawable d, float degrees, int left, int top, int size) {
        if (d == null) {
            return;
        }
        canvas.save();
        // Turns around the view's centre, which is also the centre of the square bounds.
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        d.setBounds(left, top, left + size, top + size);
        d.draw(canvas);
        canvas.restore();
    }
}
