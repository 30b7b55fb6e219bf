/*
 * Clips a FrameLayout's children to a rounded rectangle whose radius is 8dp in pixels, e.g. 24px
 * at density 3.
 */
package com.zensatia.widgetweather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children are clipped to rounded corners (8dp).
 */
public class CustomRoundedViewGroup extends FrameLayout {
    private final Path path = new Path();
    private final float radius;

    public CustomRoundedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilt on every draw, so the clip follows size changes.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip away from anything drawn after the children.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
