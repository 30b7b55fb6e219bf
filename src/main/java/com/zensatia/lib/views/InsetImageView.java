package com.zensatia.lib.views;

import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatImageView;

public class InsetImageView extends AppCompatImageView {

	// Draws the image enlarged by 5% around its center.
	protected void onDraw(Canvas paramCanvas) {
		paramCanvas.save();
		// The pivot at the canvas center crops the edges evenly. For example, 200 px grows by 10
		// px, 5 per side.
		paramCanvas.scale(1.05F, 1.05F, paramCanvas.getWidth() / 2.0F, paramCanvas.getHeight() / 2.0F);
		super.onDraw(paramCanvas);
		// Undoes the scale so later drawing on this canvas is unaffected.
		paramCanvas.restore();
	}

	protected InsetImageView() {
		super(null);
	}
}
