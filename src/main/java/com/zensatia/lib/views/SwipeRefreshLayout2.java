package com.zensatia.lib.views;

import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayout2 extends SwipeRefreshLayout {
    private int touchSlop;
    private float initialTouchX;

    // Horizontal moves beyond the touch slop are not intercepted, so children can handle them.
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Actions other than down and move go straight to super.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(event.getX() - this.initialTouchX) > this.touchSlop) {
                    return false;
                }
            }
        } else {
            // The down position is the origin that later moves are measured against.
            this.initialTouchX = event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }

    protected SwipeRefreshLayout2() {
        super(null, null);
    }
}
