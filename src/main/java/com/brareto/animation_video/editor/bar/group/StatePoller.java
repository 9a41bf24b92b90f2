/*
 * Polls a PollCallback on the Android main thread every 20 ms. schedule posts the first run, and
 * each run reschedules itself for as long as the callback reports ready. The mode flag and the
 * TimeConverter target are fixed per instance and passed to every check and apply call.
 */
package com.brareto.animation_video.editor.bar.group;

import com.brareto.animation_video.task.TimeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * @describe 在主线程上每 20ms 轮询一次状态，直到 callback 不再就绪
 */
public class StatePoller implements Runnable {
    private final TimeConverter target;
    private final PollCallback callback;
    private final boolean mode;

    public StatePoller(boolean mode, TimeConverter target, PollCallback callback) {
        this.mode = mode;
        this.target = target;
        this.callback = callback;
    }

    public void schedule() {
        AndroidSchedulers.mainThread().scheduleDirect(this, 20L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // This is the stop condition: returning here skips the reschedule, so the polling loop
        // ends once isReady is false.
        if (!callback.isReady()) return;
        int result = callback.checkState(mode);
        // A result of 1 applies true and 2 applies false; any other value applies nothing but
        // still reschedules.
        if (result == 1) {
            callback.apply(true, target);
        } else if (result == 2) {
            callback.apply(false, target);
        }
        AndroidSchedulers.mainThread().scheduleDirect(this, 20L, TimeUnit.MILLISECONDS);
    }

    public interface PollCallback {
        int checkState(boolean mode);

        void apply(boolean result, TimeConverter target);

        boolean isReady();
    }
}
