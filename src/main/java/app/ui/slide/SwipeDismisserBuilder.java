/*
 * Collects options for SwipeDismisser, defaulting to a hidden start and bottom gravity; any
 * gravity other than Gravity.TOP slides down. setListener and addListeners both append, so calling
 * either several times keeps every listener. Each build passes the same list, which SwipeDismisser
 * copies, so later builder calls do not change a dismisser already built.
 */
package app.ui.slide;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwipeDismisserBuilder {
    private final View view;
    private SwipeDismisser.State startState = SwipeDismisser.State.HIDDEN;
    private int startGravity = Gravity.BOTTOM;
    private final List<SwipeDismisser.Listener> listeners = new ArrayList<>();

    public SwipeDismisserBuilder(View view) {
        this.view = view;
    }

    public SwipeDismisserBuilder setStartState(SwipeDismisser.State state) {
        startState = state;
        return this;
    }

    public SwipeDismisserBuilder setStartGravity(int gravity) {
        startGravity = gravity;
        return this;
    }

    public SwipeDismisserBuilder setListener(SwipeDismisser.Listener listener) {
        listeners.add(listener);
        return this;
    }

    public SwipeDismisserBuilder addListeners(SwipeDismisser.Listener... list) {
        listeners.addAll(Arrays.asList(list));
        return this;
    }

    public SwipeDismisser build() {
        return new SwipeDismisser(view, startState, startGravity, listeners);
    }
}
