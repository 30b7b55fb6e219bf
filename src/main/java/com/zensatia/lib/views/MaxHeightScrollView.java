package com.zensatia.lib.views;

import android.view.View;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content may be shorter than maxHeight but never taller, whatever height the parent
        // offers.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST));
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        this.invalidate();
    }

    protected MaxHeightScrollView() {
        super(null);
    }
}
