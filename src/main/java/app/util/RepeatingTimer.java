/*
 * All state lives in the fields set by start; one tick Runnable is posted with postDelayed and
 * re-posts itself after each run until the count reaches 0 or the task is cleared.
 */
package app.util;

import android.content.Context;
import android.view.View;

/**
 * Runs a task on the host view's thread every interval, either a set number of times or, with a
 * count of -1, until stop(). The first run comes one interval after start.
 */
public class RepeatingTimer {
    private View host;
    private Runnable task;
    private long intervalMillis;
    /**
     * Runs left; -1 (or any negative count) never counts down, so the task repeats until stop.
     */
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            runTask();
        }
    };

    /**
     * The context is not used.
     */
    public RepeatingTimer(Context context) {
    }

    private void runTask() {
        if (task == null)
            return;

        // E.g. a count of 3 goes 2, 1, 0 over three runs, and after the third the timer stops.
        if (remaining > 0)
            remaining--;
        // A failing run is logged and does not stop later runs.
        try {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task may have called stop(), which clears it.
        if (task != null && remaining != 0) {
            // The task may also have called start(), which already posted a tick.
            host.removeCallbacks(tick);
            host.postDelayed(tick, intervalMillis);
        }
        else
            task = null;
    }

    /**
     * Starting again while running drops the earlier task and restarts the count.
     */
    public void start(View host, Runnable task, long intervalMillis, int repeatCount) {
        stop();
        if (repeatCount == 0)
            return;

        this.host = host;
        this.task = task;
        this.intervalMillis = intervalMillis;
        this.remaining = repeatCount;
        host.postDelayed(tick, intervalMillis);
    }

    public void stop() {
        if (host != null)
            host.removeCallbacks(tick);
        task = null;
    }
}
