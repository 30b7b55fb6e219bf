package com.zensatia.lib.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatTextView;

public class LineTextView extends AppCompatTextView {
	private Paint paint;

	// Draws a band behind the lower part of the text before the text itself.
	protected void onDraw(Canvas canvas) {
		Rect rect = canvas.getClipBounds();
		int height = rect.height();
		int bottomGap = (int) (height * 0.25f);
		// The band spans 40% to 75% of the height. For example, height 100 gives top
		// 100-(25+35)=40 and bottom 75.
		rect = new Rect(rect.left, height - (bottomGap + (int) (0.35f * height)), rect.right, height - bottomGap);
		canvas.drawRect(rect, this.paint);
		super.onDraw(canvas);
	}

	protected LineTextView() {
		super(null);
	}
}
