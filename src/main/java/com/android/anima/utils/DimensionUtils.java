/*
 * Same 600-unit scaling, computed in float and truncated toward zero.
 */
package com.android.anima.utils;

public class DimensionUtils {

    public static int scaleByRatio(int num, int renderWidth) {
        return (int) (1.0f * num * renderWidth / 600);
    }
}
