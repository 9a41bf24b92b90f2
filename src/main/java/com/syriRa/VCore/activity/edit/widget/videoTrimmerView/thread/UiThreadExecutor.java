package com.syriRa.VCore.activity.edit.widget.videoTrimmerView.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread after a delay; the id names the task for the log.
 */
public final class UiThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static void runTask(String id, Runnable runnable, long delay) {
        HANDLER.postDelayed(runnable, delay);
    }
}
