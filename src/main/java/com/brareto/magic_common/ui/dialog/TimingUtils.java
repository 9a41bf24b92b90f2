/*
 * Development helpers: a stack of start times for nested timing measurements, and a shared
 * throttle for repeated actions.
 */
package com.brareto.magic_common.ui.dialog;

import android.util.Log;

import java.util.ArrayList;

public class TimingUtils {
    private static ArrayList<Long> startTimes;

    public static void pushStartTime() {
        if (startTimes == null) {
            startTimes = new ArrayList<>();
        }
        startTimes.add(System.currentTimeMillis());
    }


    /**
     * Pops the most recent push, so nested push and pop pairs time the inner blocks first; calling
     * it with no pending push throws.
     */
    public static void popAndLog(String msg) {
        long endTime = System.currentTimeMillis();
        long startTime = startTimes.get(startTimes.size() - 1);
        long millsPassed = (endTime - startTime);
        startTimes.remove(startTimes.size() - 1);
        Log.e("dev", "dev  millsPassed=" + millsPassed + " msg:" + msg);

    }

    private static long lastTickTime;

    /**
     * Shares lastTickTime with isRepeatedWithin1s and updates it only when a call is not repeated,
     * so the window never extends: calls 1.5 s and 2.1 s after an accepted call return true and
     * then false.
     */
    public static boolean isRepeatedWithin2s() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastTickTime < 2000) {
            return true;
        } else {
            lastTickTime = curTime;
            return false;
        }
    }

    public static boolean isRepeatedWithin1s() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastTickTime < 1000) {
            return true;
        } else {
            lastTickTime = curTime;
            return false;
        }
    }
}
