package com.zensatia.lib.views;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Forces height from the measured width and the ratioHeight/ratioWidth ratio.
 */
public class AspectRatioImageView extends AppCompatImageView {
    // [S] internal variables..
    private int ratioHeight;
    private int ratioWidth;
    // [E] internal variables..

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		float f1 = this.ratioHeight;
		float f2 = this.ratioWidth;
		try {
			int i = View.MeasureSpec.getSize(paramInt1);
			// For example, ratio 3:4 (height:width) at width 400 gives height 300.
			setMeasuredDimension(i, (int) (f1 / f2 * i));
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected AspectRatioImageView() {
		super(null);
	}

}
