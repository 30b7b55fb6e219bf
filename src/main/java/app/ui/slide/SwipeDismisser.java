/*
 * Each show or hide cancels any running slide and starts a new one from the current translationY,
 * so reversing mid-slide continues from where the view is. Percent maps to translationY as a share
 * of the view's height; the view turns VISIBLE before a show slides and GONE only once a hide
 * reaches 100. Listeners get only the calls of the sub-interface they implement, and the list is
 * copied before each round so a listener may add others meanwhile.
 */
package app.ui.slide;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides a view out of sight towards its start gravity (hide) or back into place (show), telling
 * its listeners how far it has slid (0 = in place, 100 = out of sight) and when its visibility
 * changes. Built by SwipeDismisserBuilder.
 */
public class SwipeDismisser {

    /**
     * Only HIDDEN has an effect at construction; SHOWED leaves the view's visibility as it is.
     */
    public enum State { HIDDEN, SHOWED }

    public interface Listener {
        interface Slide extends Listener {
            void onSlide(float percent);
        }

        interface Visibility extends Listener {
            void onVisibilityChanged(int visibility);
        }
    }

    /**
     * Every show or hide takes 300 ms however far the view has to travel.
     */
    private static final long DURATION = 300;

    private final View view;
    private final int gravity;
    private final List<Listener> listeners = new ArrayList<>();
    private ValueAnimator animator;

    SwipeDismisser(View view, State startState, int gravity, List<Listener> listeners) {
        this.view = view;
        this.gravity = gravity;
        this.listeners.addAll(listeners);
        if (startState == State.HIDDEN) {
            view.setVisibility(View.GONE);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            notifyVisibility(View.VISIBLE);
        }
        animateTo(0f);
    }

    public void hide() {
        animateTo(100f);
    }

    private void animateTo(final float percent) {
        if (animator != null) animator.cancel();
        // Start point in percent from the current offset, e.g. a 200 px tall view at translationY
        // 50 slides from 25; a height of 0 (not yet laid out) starts from 0 instead of dividing by
        // zero.
        float from = distance() == 0 ? 0f : view.getTranslationY() * 100f / distance();
        animator = ValueAnimator.ofFloat(from, percent);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setTranslationY(distance() * value / 100f);
                for (Listener l : new ArrayList<>(listeners)) {
                    if (l instanceof Listener.Slide) ((Listener.Slide) l).onSlide(value);
                }
                // Checking percent too stops a show that starts at 100 from hiding the view on its
                // first frame.
                if (value >= 100f && percent >= 100f && view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                    notifyVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /** Signed distance to slide the view out: down for a bottom gravity, up for a top one. */
    private float distance() {
        int height = view.getHeight();
        return gravity == Gravity.TOP ? -height : height;
    }

    private void notifyVisibility(int visibility) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (l instanceof Listener.Visibility) ((Listener.Visibility) l).onVisibilityChanged(visibility);
        }
    }
}
