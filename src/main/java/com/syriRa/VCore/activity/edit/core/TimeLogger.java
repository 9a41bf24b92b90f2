/*
 * Provides static timing and rate-limit helpers. Start times form a stack, so nested
 * startTiming/stopTimingAndLog pairs close innermost first. The check methods return false when a
 * call may proceed and true while it should be skipped.
 */
package com.syriRa.VCore.activity.edit.core;

import android.util.Log;

import java.util.ArrayList;

public class TimeLogger {

    /**
     * Created lazily by the first startTiming. stopTimingAndLog pops the last entry and throws if
     * no start is pending.
     */
    private static ArrayList<Long> timestamps;

    /**
     * 开始计时（可记录多次）
     */
    public static void startTiming() {
        if (timestamps == null)
            timestamps = new ArrayList<>();
        timestamps.add(System.currentTimeMillis());
    }

    /**
     * 停止当前计时，并log打印
     */
    public static void stopTimingAndLog(String msg) {
        long currentTimeMillis = System.currentTimeMillis();
        long mills = (currentTimeMillis - timestamps.get(timestamps.size() - 1));
        timestamps.remove(timestamps.size() - 1);

        Log.e("wcz", "wcz  millsPassed=" + mills + " msg:" + msg);
    }

    private static long lastThrottle;

    /**
     * Shares lastThrottle with checkThrottle1s, so a pass in either one restarts both windows. The
     * first call passes because lastThrottle starts at 0.
     */
    public static boolean checkThrottle2s() {
        long t = System.currentTimeMillis();
        if (t - lastThrottle >= 2000) {
            lastThrottle = t;
            return false;
        }
        return true;
    }

    private static long lastLongThrottle;

    public static boolean checkThrottle10s() {
        long t = System.currentTimeMillis();
        if (t - lastLongThrottle >= 10000) {
            lastLongThrottle = t;
            return false;
        }
        return true;
    }

    /**
     * Uses the same lastLongThrottle as checkThrottle10s, so a 6s pass also restarts the 10s
     * window.
     */
    public static boolean checkThrottle6s() {
        long t = System.currentTimeMillis();
        if (t - lastLongThrottle >= 6000) {
            lastLongThrottle = t;
            return false;
        }
        return true;
    }

    public static boolean checkThrottle1s() {
        long t = System.currentTimeMillis();
        if (t - lastThrottle >= 1000) {
            lastThrottle = t;
            return false;
        }
        return true;
    }
}
