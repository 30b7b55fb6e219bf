package com.zensatia.lib.views;

import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayout2 extends SwipeRefreshLayout {
    private int touchSlop;
    private float initialTouchX;

    // Horizontal moves beyond the touch slop are not intercepted, so children can handle them.
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        int i = paramMotionEvent.getAction();
        // Action 0 is down and 2 is move. Other actions go straight to super.
        if (i != 0) {
            if (i == 2) {
                if (Math.abs(paramMotionEvent.getX() - this.initialTouchX) > this.touchSlop) {
                    return false;
                }
            }
        } else {
            // The down position is the origin that later moves are measured against.
            this.initialTouchX = paramMotionEvent.getX();
        }
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    protected SwipeRefreshLayout2() {
        super(null, null);
    }
}
