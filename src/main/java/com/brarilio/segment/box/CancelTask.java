/*
 * Calls waitForWake on its owner, then clears the static playerThread field and logs that
 * rendering was cancelled.
 */
package com.brarilio.segment.box;

/**
 * 取消任务
 */
final class CancelTask implements Runnable {
    private TLAPISegmentPlayerRunnable owner;

    CancelTask(TLAPISegmentPlayerRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void run() {
        owner.waitForWake();
        TLAPISegmentPlayerRunnable.playerThread = null;
        TLAPILog.d("LSOEditPlayerRender canceled ...");
    }
}
