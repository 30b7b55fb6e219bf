/*
 * Turns touch events on a view into swipe callbacks. onTouch passes every MotionEvent to a
 * GestureDetector, and on a fling the inner listener compares the start and end points to pick an
 * axis and a direction, then calls one of the four onSwipe methods, which subclasses can override.
 */
package app.widget.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public DragTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
        throw null;
    }

    public void onSwipeRight() {

        throw null;
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {

                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Horizontal wins only when strictly larger; a fling from (0,0) to (80,30) with
                // velocityX 150 calls onSwipeRight, while a tie goes to the vertical branch, which
                // needs more than 100 pixels.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 70 && Math.abs(velocityX) > 100) {   //SWIPE_THRESHOLD 임계치 기준이하는 무시함.
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                // The fling counts as consumed even when no threshold was met; only an exception
                // leaves false.
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

}
