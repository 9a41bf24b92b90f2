package com.lansosdk.videoeditor;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the clock of an export. On a thread of its own it steps through the
 * duration frame by frame, reports each frame to the export's thread listener and its progress on
 * the main thread, finishes the export's work after the frames there too, then reports the end on the main thread.
 */
class ExportRun {
    interface Steps {
        /** On the export thread, for every frame time. */
        void onFrame(long timeUs, int percent);

        /** On the export thread, after the last frame (or the cancel); a failure here fails the export as a frame's does. */
        default void afterFrames() {
        }

        /** On the main thread, about once a percent. */
        void onProgress(long timeUs, int percent);

        /** On the main thread, when all frames are through. */
        void onEnd();

        /** On the main thread, when a frame failed; the export stops there. */
        void onFailed(Throwable error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean running;
    private volatile boolean canceled;

    boolean isRunning() {
        return running;
    }

    /** Starts it; false when it is running already. */
    synchronized boolean start(final long durationUs, int frameRate, final Steps steps) {
        if (running) {
            return false;
        }
        running = true;
        canceled = false;
        final long frameUs = 1000000L / Math.max(1, frameRate);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int lastPercent = -1;
                for (long t = 0; t <= durationUs && !canceled; t += frameUs) {
                    final long time = t;
                    final int percent = durationUs > 0 ? (int) (t * 100 / durationUs) : 100;
                    try {
                        steps.onFrame(time, percent);
                    } catch (final RuntimeException e) {
                        fail(steps, e);
                        return;
                    }
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!canceled) {
                                    steps.onProgress(time, percent);
                                }
                            }
                        });
                    }
                }
                try {
                    steps.afterFrames();
                } catch (final RuntimeException e) {
                    fail(steps, e);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (!canceled) {
                            steps.onEnd();
                        }
                    }
                });
            }
        }, "LanSongExport").start();
        return true;
    }

    private void fail(final Steps steps, final RuntimeException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                steps.onFailed(e);
            }
        });
    }

    void cancel() {
        canceled = true;
        running = false;
    }
}
