package com.zensatia.lib.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatTextView;

public class LineTextView extends AppCompatTextView {
	private Paint paint;

	// Draws a band behind the lower part of the text before the text itself.
	protected void onDraw(Canvas paramCanvas) {
		Rect localRect = paramCanvas.getClipBounds();
		int i = localRect.height();
		int j = (int) (i * 0.25f);
		// The band spans 40% to 75% of the height. For example, height 100 gives top
		// 100-(25+35)=40 and bottom 75.
		localRect = new Rect(localRect.left, i - (j + (int) (0.35f * i)), localRect.right, i - j);
		paramCanvas.drawRect(localRect, this.paint);
		super.onDraw(paramCanvas);
	}

	protected LineTextView() {
		super(null);
	}
}
