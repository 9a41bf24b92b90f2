package com.example.zhangyu.myrecorder.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that starts itself: after delay ms it ticks every interval ms with the time left,
 * until millisInFuture has passed, then finishes. Callbacks run on the main thread; cancel stops
 * it at any point.
 */
public class TickCountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final TickListener listener;
    private long endTime;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                listener.onFinish();
                return;
            }
            listener.onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public TickCountDownTimer(long millisInFuture, long interval, long delay, TickListener listener) {
        this.interval = interval;
        this.listener = listener;
        handler.postDelayed(() -> {
            endTime = SystemClock.elapsedRealtime() + millisInFuture;
            tick.run();
        }, delay);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
