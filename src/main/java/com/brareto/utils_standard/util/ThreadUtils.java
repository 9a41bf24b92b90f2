package com.brareto.utils_standard.util;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Sleeps, keeping the thread's interrupt flag when woken early. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
