/*
 * Polls a condition from the test thread and drains the main looper's queued messages between
 * checks, so callbacks that worker threads posted get to run.
 */
package com.zensatia.widgetweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits in a test for what the app answers on the main thread after work on other threads: runs
 * the main looper until the condition holds, and fails after the given time (10 s unless given).
 */
public final class MainLooper {
    private MainLooper() {
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        await(what, 10000, done);
    }

    public static void await(String what, long timeoutMillis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            // The 20 ms pause gives worker threads time to post their results. With the default
            // 10000 ms timeout, that is at most about 500 passes before the AssertionError.
            Thread.sleep(20);
        }
    }
}
