/*
 * Static dp and sp to pixel conversions, each handed unchanged to DensityUtil, which does the
 * arithmetic.
 */
package com.brareto.utils_standard.util;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int sp2px(float sp) {
        return DensityUtil.sp2px(sp);
    }
}
