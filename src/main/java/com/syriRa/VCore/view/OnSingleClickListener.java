/*
 * Drops clicks that arrive within a time window of the previous one. Each instance keeps its own
 * last-click time and calls onSingleClick only for accepted clicks. The static isSingleClick
 * overloads share one timestamp across all callers. In both forms every attempt, accepted or not,
 * resets the timestamp.
 */
package com.syriRa.VCore.view;

import android.view.View;

/**
 * 点击限制
 */

public abstract class OnSingleClickListener implements View.OnClickListener {
    /**
     * Time of this instance's last click attempt; 0 makes the first click always pass.
     */
    private long preClickTime = 0;
    private final long min;
    /**
     * Default window in milliseconds.
     */
    private static final long MIN = 1000;

    public OnSingleClickListener() {
        min = MIN;
    }

    public OnSingleClickListener(long min) {
        this.min = min;
    }

    /**
     * Shared by both static overloads, so calls from anywhere in the process throttle each other.
     */
    private static long preClickTimeStatic = 0;

    public final static boolean isSingleClick() {
        long temp = System.currentTimeMillis();
        // The timestamp moves even on a rejected call, so steady tapping faster than the window
        // keeps rejecting: with calls 800 ms apart, every call after the first returns false.
        if (temp - preClickTimeStatic > MIN) {
            preClickTimeStatic = temp;
            return true;
        }
        preClickTimeStatic = temp;
        return false;
    }

    /**
     * 自定义时间执行点击事件
     */
    public final static boolean isSingleClick(long time) {
        long temp = System.currentTimeMillis();
        if (temp - preClickTimeStatic > time) {
            preClickTimeStatic = temp;
            return true;
        }
        preClickTimeStatic = temp;
        return false;
    }


    @Override
    public final void onClick(View v) {
        long time = System.currentTimeMillis();

        // The window must be strictly exceeded; a click exactly min ms later is dropped.
        if (time - preClickTime > min) {
            onSingleClick(v);
        }
        // Updated on dropped clicks too, so the window restarts from every tap.
        preClickTime = time;

    }

    public abstract void onSingleClick(View v);
}
