package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: waits, off the caller's thread, for an AE composition's render to end. */
public class ReleaseTask implements Runnable {
    private final LSOAexCompositionRunnable task;

    public ReleaseTask(LSOAexCompositionRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.waitForRenderFinished();
    }
}
