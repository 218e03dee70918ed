package com.selnotro.atwork.infrastructure.utils;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' wait for what they read next: long enough for a busy machine, and a failure when it does not come. */
public final class Waits {

    private static final long LIMIT_MILLIS = 30_000;

    private Waits() {
    }

    /** Polls, running the main looper's due work between polls. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, Duration.ZERO);
    }

    /** Polls, moving the main looper's clock on by the step between polls (for screens that post delayed work). */
    public static void waitFor(BooleanSupplier done, Duration step) throws InterruptedException {
        long deadline = System.currentTimeMillis() + LIMIT_MILLIS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not in time");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }
}
