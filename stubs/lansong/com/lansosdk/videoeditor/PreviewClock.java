package com.lansosdk.videoeditor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the clock of a preview view: while running and not paused, it moves the
 * time on by the frame interval on the main thread and hands each time to the view.
 */
class PreviewClock {
    interface Frame {
        void onFrame(long timeUs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Frame frame;
    private long frameMs = 40;
    private long baseUs;
    private long startedAtMs;
    private long loopAtUs;
    private boolean running;
    private boolean paused;

    PreviewClock(Frame frame) {
        this.frame = frame;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            long t = now();
            if (loopAtUs > 0 && t >= loopAtUs) {
                reset(0);
                t = 0;
            }
            frame.onFrame(t);
            handler.postDelayed(this, frameMs);
        }
    };

    private long now() {
        return baseUs + (SystemClock.uptimeMillis() - startedAtMs) * 1000;
    }

    void setFrameRate(int fps) {
        frameMs = 1000 / Math.max(1, fps);
    }

    void setLoopAt(long timeUs) {
        loopAtUs = timeUs;
    }

    boolean isRunning() {
        return running;
    }

    void start() {
        running = true;
        paused = false;
        reset(0);
        handler.post(tick);
    }

    void reset(long timeUs) {
        baseUs = timeUs;
        startedAtMs = SystemClock.uptimeMillis();
    }

    void pause() {
        if (running && !paused) {
            baseUs = now();
            paused = true;
        }
    }

    void resume() {
        if (running && paused) {
            paused = false;
            startedAtMs = SystemClock.uptimeMillis();
            handler.post(tick);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
