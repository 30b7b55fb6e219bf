/*
 * Layout manager whose smooth scrolls run at an adjustable speed and stop with the target item
 * aligned to the top. Each request builds a new scroller that reads scrollSpeed.
 */
package com.zensatia.lib.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    private float scrollSpeed;

    private class PositionSmoothScroller extends LinearSmoothScroller {
        public PositionSmoothScroller(Context context) {
            super(context);
        }

        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: scrollSpeed 160 on a 480 dpi screen gives about 0.33, so a
            // 900 pixel scroll takes roughly 300 ms; a larger scrollSpeed scrolls more slowly.
            return scrollSpeed / displayMetrics.densityDpi;
        }

        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager so the direction follows its orientation and layout
            // direction.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * The target item lines up with the top edge.
         */
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller for each call picks up the current scrollSpeed.
        RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    protected LinearLayoutManagerWithSmoothScroller() {
        super(null);
    }
}
