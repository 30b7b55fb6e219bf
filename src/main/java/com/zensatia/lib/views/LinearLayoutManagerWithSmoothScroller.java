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
        public PositionSmoothScroller(Context paramContext) {
            super(paramContext);
        }

        /**
         * Milliseconds per pixel, where lower is faster. For example, scrollSpeed 25 at 480 dpi
         * gives about 0.052 ms/px.
         */
        protected float calculateSpeedPerPixel(DisplayMetrics paramDisplayMetrics) {
            return scrollSpeed / paramDisplayMetrics.densityDpi;
        }

        /**
         * Scroll direction comes from the enclosing layout manager.
         */
        public PointF computeScrollVectorForPosition(int paramInt) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(paramInt);
        }

        /**
         * -1 is SNAP_TO_START: the target item lines up with the top edge.
         */
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }

    public void smoothScrollToPosition(RecyclerView paramRecyclerView, RecyclerView.State paramState, int paramInt) {
        RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(paramRecyclerView.getContext());
        // A new scroller is built per request, using the current scrollSpeed.
        smoothScroller.setTargetPosition(paramInt);
        startSmoothScroll(smoothScroller);
    }

    protected LinearLayoutManagerWithSmoothScroller() {
        super(null);
    }
}
