/*
 * Installs one process-wide handler. It hands the thread name and the stack trace to the listener,
 * then passes the exception on to the earlier handler.
 */
package com.brareto.magic_common.common.utils.util;

/** Hands every uncaught exception to a listener, then to the handler that was there before. */
public final class CrashUtils {
    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable e);
    }

    private CrashUtils() {
    }

    public static void init(OnCrashListener listener) {
        // Read before replacing, so the earlier handler still runs after the listener. Calling
        // init twice chains both listeners, each wrapping the handler installed before it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (listener != null) {
                java.io.StringWriter sw = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(sw));
                listener.onCrash("Thread: " + thread.getName() + "\n" + sw, e);
            }
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }
}
