/*
 * Lets the tests wait for asynchronous work by alternating short real sleeps, which give socket
 * and network threads time to run, with advancing the paused main looper, so that work those
 * threads post back to the UI actually runs.
 */
package com.zennebex.sendit;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper, its clock and the real background threads (sockets, Volley, AsyncTask)
 * until a condition holds, for at most 20 seconds.
 */
public final class Idle {

    private Idle() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any waiting, so one that already holds returns at once.
        // Each round costs 20 ms of wall time and moves the looper clock on by 100 ms.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
