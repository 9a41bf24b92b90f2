package com.syriRa.VCore.activity.edit.widget.videoTrimmerView.thumbnail;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs thumbnail extraction off the main thread, on a pool shared by all trimmers.
 */
public final class ThumbnailExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    private ThumbnailExecutor() {
    }

    public static void execute(ThumbnailTask task) {
        if (task.delay > 0) {
            EXECUTOR.schedule(task, task.delay, TimeUnit.MILLISECONDS);
        } else {
            EXECUTOR.execute(task);
        }
    }

    /** A unit of work with an id, a delay in ms and a serial name. */
    public abstract static class ThumbnailTask implements Runnable {
        final String id;
        final long delay;
        final String serial;

        public ThumbnailTask(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }
    }
}
