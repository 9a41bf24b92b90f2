/*
 * Reads the full screen size from the default display's real size. When no WindowManager is
 * available it falls back to the app's display metrics instead.
 */
package com.syrira.common.utils.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** The full screen's size in pixels (status and navigation bars included). */
public final class ScreenUtils2 {
    private ScreenUtils2() {
    }

    public static int getScreenWidth() {
        return getScreenSize()[0];
    }

    public static int getScreenHeight() {
        return getScreenSize()[1];
    }

    /** {width, height} */
    public static int[] getScreenSize() {
        WindowManager wm = (WindowManager) AppInitializer.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            android.util.DisplayMetrics dm = AppInitializer.getApp().getResources().getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
        Point point = new Point();
        // getRealSize counts the system bars, while the display-metrics fallback may leave them
        // out, so the two paths can report different heights.
        wm.getDefaultDisplay().getRealSize(point);
        return new int[]{point.x, point.y};
    }
}
