package com.syrira.flowpic.support;

import android.util.Log;

import java.util.ArrayList;

/**
 * Stack of start times: each logElapsed pairs with the latest mark, so nested marks resolve inner
 * first. For example, a mark at 1200 ms logged at 1500 ms gives 300.
 */
public class TimingLogger {
    private static ArrayList<Long> timestamps;

    /**
     * Records the current time as a new mark.
     */
    public static void mark() {
        if (timestamps == null) {
            timestamps = new ArrayList<>();
        }
        timestamps.add(System.currentTimeMillis());
    }

    /**
     * Logs the time passed since the latest mark (see {@link #mark()}) and removes that mark.
     */
    public static void logElapsed(String msg) {


        // mark() must have been called first; this reads and pops the last entry.
        long millsPassed = System.currentTimeMillis() - timestamps.get(timestamps.size() - 1);
        timestamps.remove(timestamps.size() - 1);
        Log.e("qxy", "qxy  millsPassed=" + millsPassed + " msg:" + msg);

    }
}
