/*
 * Sizes an image view so its height follows a fixed height-to-width ratio, applied to the width
 * the parent offers.
 */
package com.zensatia.lib.views;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {
    // [S] internal variables..
    private int ratioHeight;
    private int ratioWidth;
    // [E] internal variables..

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float heightRatio = this.ratioHeight;
		float widthRatio = this.ratioWidth;
		try {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Height is the width times ratioHeight over ratioWidth in float math; a 9 by 16 ratio
			// at width 320 gives 180.
			setMeasuredDimension(width, (int) (heightRatio / widthRatio * width));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected AspectRatioImageView() {
		super(null);
	}

}
