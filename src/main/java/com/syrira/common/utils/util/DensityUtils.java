/*
 * Each conversion reads the application's display metrics at call time and does not cache them.
 */
package com.syrira.common.utils.util;

import android.util.DisplayMetrics;

/** Converts between dp, sp and pixels with the application's display metrics. */
public class DensityUtils {
    protected DensityUtils() {
    }

    private static DisplayMetrics metrics() {
        return AppInitializer.getApp().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // The sp forms use scaledDensity, which also carries the user's font-size setting.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / metrics().scaledDensity + 0.5f);
    }
}
