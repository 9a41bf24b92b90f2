/*
 * Forwards dimension conversions to DensityUtils. dp2px, dp and dpToPx are the same conversion
 * under three names, and each returns whole pixels.
 */
package com.brareto.magic_common.common.utils.util;

import com.syrira.common.utils.util.DensityUtils;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int sp2px(float sp) {
        return DensityUtils.sp2px(sp);
    }
}
