/*
 * Shared helpers for the information tests: one LocalServers instance per test JVM, loops that
 * advance Robolectric's main looper while background threads finish, and a reflective reset of
 * static fields.
 */
package com.zensatia.information;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import local.server.LocalServers;

/** Helpers for the weather and news tests: the stand-in servers, waiting, and singleton resets. */
final class StandIn {
    private static LocalServers servers;

    /**
     * Synchronized so concurrent callers start the servers only once. The app.local.server
     * property is set on every call, not only the first, so it is always in place before the code
     * under test reads it.
     */
    static synchronized LocalServers servers() throws Exception {
        if (servers == null) servers = LocalServers.start(0);
        System.setProperty("app.local.server", LocalServers.address(servers));
        return servers;
    }

    /** Runs the main looper (and its clock) until the reference is set or 15 s have passed. */
    static <T> T await(AtomicReference<T> ref, boolean[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10);
        }
        // One last idle runs anything that was posted after the flag was set.
        shadowOf(Looper.getMainLooper()).idle();
        return ref.get();
    }

    /** Lets background work finish and runs the main looper's clock forward. */
    static void idle(long millis) throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void clearStatic(Class<?> c, String... names) throws Exception {
        for (String name : names) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null target sets the static field, so this only works for static fields.
            f.set(null, null);
        }
    }

    private StandIn() {}
}
