/*
 * Runs the device vibrator through the system vibrator service, either for a given number of
 * milliseconds or for the 100 ms short default.
 */
package com.valtara.timeline.refactor.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    private VibrateUtils() {
    }

    public static final long DURATION_SHORT = 100L;

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millis);
    }

    public static void vibrateShort(Context context) {
        vibrate(context, DURATION_SHORT);
    }
}
