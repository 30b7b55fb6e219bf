/*
 * Makes a button square: it measures normally, then sets the height to the measured width,
 * ignoring the height spec.
 */
package com.zensatia.lib.views;

import androidx.appcompat.widget.AppCompatButton;

public class SquareButton extends AppCompatButton {

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		paramInt1 = this.getMeasuredWidth();
		this.setMeasuredDimension(paramInt1, paramInt1);
	}

	protected SquareButton() {
		super(null);
	}
}
