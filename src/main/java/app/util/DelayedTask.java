/*
 * Runs a Runnable repeatedly on a Handler, with delayMillis between the end of one run and the
 * start of the next. An exception is logged and does not stop the loop; only stop() ends it.
 */
package app.util;

import android.os.Handler;

public class DelayedTask {
    private Runnable task ;
    private long delayMillis;
    private Handler handler = new Handler();

    private void runTask() {
        if (task == null)
            return;

        try {
            task.run();
        }catch (Exception e) {
            e.printStackTrace();
        }
        scheduleNext();
    }

    private void scheduleNext() {
        // Clears any pending post, so at most one runTask is ever queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        }, delayMillis);
    }

    /**
     * Throws if a task is already running. After stop() it may be called again.
     */
    public void start(Runnable task, long milliseconds) {
        if (this.task != null)
            throw new IllegalStateException("Timer is running");

        this.task = task;
        this.delayMillis = milliseconds;
        scheduleNext();
    }

    public void stop() {
        if (task == null)
            return;
        // The queued post still fires once, but runTask then finds task null and does not
        // reschedule.
        task=null;
    }
}
