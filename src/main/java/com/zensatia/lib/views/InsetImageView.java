/*
 * Image view that enlarges its drawn content about the center while its measured size stays the
 * same.
 */
package com.zensatia.lib.views;

import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatImageView;

public class InsetImageView extends AppCompatImageView {

	// Draws the image enlarged by 5% around its center.
	protected void onDraw(Canvas canvas) {
		// save and restore keep the scale from affecting anything drawn afterwards.
		canvas.save();
		canvas.scale(1.05F, 1.05F, canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F);
		super.onDraw(canvas);
		canvas.restore();
	}

	protected InsetImageView() {
		super(null);
	}
}
