package com.lansosdk.box;

import android.os.SystemClock;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a preview's clock: time runs while not paused, to the duration, then loops or stops. */
public class PlaybackClock {
    private long durationUs;
    private boolean looping;
    private boolean paused;
    private long baseUs;
    private long startedAtMs = SystemClock.uptimeMillis();

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public synchronized long getCurrentTimeUs() {
        long t = paused ? baseUs : baseUs + (SystemClock.uptimeMillis() - startedAtMs) * 1000;
        if (durationUs > 0 && t >= durationUs) {
            return looping ? t % durationUs : durationUs;
        }
        return t;
    }

    public synchronized void seekTo(long timeUs) {
        baseUs = timeUs;
        startedAtMs = SystemClock.uptimeMillis();
    }

    public synchronized void setPaused(boolean pause) {
        if (pause && !paused) {
            baseUs = getCurrentTimeUs();
        } else if (!pause && paused) {
            startedAtMs = SystemClock.uptimeMillis();
        }
        paused = pause;
    }
}
