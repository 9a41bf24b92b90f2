package com.alibaba.android.arouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens one screen after another in a single test, each within a bound: frames come only when the
 * looper's clock is moved (a screen that redraws on every frame cannot run the clock on by itself),
 * each screen gets 200 ms of looper time after setup, and one that keeps the main thread busy for
 * longer than the wall-clock limit is stopped and reported as such.
 */
public final class Screens {

    /** Wall-clock limit for opening one screen. */
    private static final long LIMIT_MS = 15_000;

    private Screens() {
    }

    /** Opens the activity with the intent, runs it briefly and closes it; returns what it threw, or null. */
    @SuppressWarnings({"deprecation", "removal"})
    public static Throwable open(Class<? extends Activity> activity, Intent intent) {
        ShadowChoreographer.setPaused(true);
        final Thread main = Thread.currentThread();
        final AtomicBoolean finished = new AtomicBoolean();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(LIMIT_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (finished.compareAndSet(false, true)) {
                main.stop();
            }
        }, "screen-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
        Throwable fault = null;
        try {
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(activity, intent).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                screen.pause().stop().destroy();
            } catch (ThreadDeath e) {
                throw e;
            } catch (Throwable e) {
                fault = e;
            } finally {
                if (!finished.compareAndSet(false, true)) {
                    // the watchdog is stopping this thread: wait for it
                    while (true) {
                        Thread.sleep(1000);
                    }
                }
                watchdog.interrupt();
            }
        } catch (ThreadDeath | InterruptedException e) {
            fault = new TimeoutException("still busy after " + LIMIT_MS + " ms");
        }
        // what the screen left queued (timers that post themselves) does not run into the next one
        shadowOf(Looper.getMainLooper()).reset();
        return fault;
    }
}
