package com.valtara.time3d.render.decoder;

/**
 * Run/pause/stop state shared by the decoders, which run on their own thread (as a Runnable).
 */
public abstract class BaseDecoder implements Runnable {
    protected volatile boolean isRunning = true;
    protected volatile boolean isPaused;
    protected final Object lock = new Object();

    public boolean isDecoding() {
        return isRunning && !isPaused;
    }

    public void pause() {
        isPaused = true;
    }

    public void goOn() {
        synchronized (lock) {
            isPaused = false;
            lock.notifyAll();
        }
    }

    public void stop() {
        synchronized (lock) {
            isRunning = false;
            lock.notifyAll();
        }
    }

    /** Blocks while paused; false once stopped. */
    protected boolean waitWhilePaused() {
        synchronized (lock) {
            while (isPaused && isRunning) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return isRunning;
    }
}
