package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: small helpers for numbers, waiting and logging. */
public class MathUtils {
    public static long abs(long v) {
        return Math.abs(v);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep(int ms) {
        sleepMs(ms);
    }

    public static void logDebug(String msg) {
        LSOLog.d(msg);
    }

    public static void logInfo(String msg) {
        LSOLog.i(msg);
    }
}
