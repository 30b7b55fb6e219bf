// Stand-in for the zoom-view library's TouchImageView (com.ortiz.touchview, not on Maven Central): an ImageView that zooms with a pinch.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // This scales the whole view between 1x and 4x, with no panning or double-tap
                // zoom. The library zooms the image inside the view instead.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (scale > 1f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
