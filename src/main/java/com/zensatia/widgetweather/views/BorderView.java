/*
 * Draws one rounded outline over a widget and fills its parent.
 */
package com.zensatia.widgetweather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import app.util.WidgetUtils;

/**
 * A widget's border: a rounded stroke of the given colour ("#AARRGGBB") and weight (dp) along the
 * view's edge.
 */
public class BorderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int radius;

    public BorderView(Context context, String color, int weightDp, int radiusPx) {
        super(context);
        radius = radiusPx;
        paint.setStyle(Paint.Style.STROKE);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read; trim only
        // strips surrounding spaces.
        paint.setColor(Color.parseColor(color.trim()));
        paint.setStrokeWidth(WidgetUtils.dipToPxFloat(context, weightDp));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke straddles its path, so the rect is inset by half the stroke to keep the whole
        // line inside the view; e.g. 2dp at density 2 is a 4px stroke, giving (2, 2, w-2, h-2).
        float half = paint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
