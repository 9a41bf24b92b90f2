/*
 * Vibrates the device for the given milliseconds through the application's vibrator service, doing
 * nothing when that service is unavailable.
 */
package com.syrira.common.utils.util;

import android.content.Context;
import android.os.Vibrator;

public final class VibrateUtils {
    private VibrateUtils() {
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) AppInitializer.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }
}
