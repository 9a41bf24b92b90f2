/*
 * Converts between dp, sp and px by forwarding to DensityUtils; dp2px, dpToPx and dp are
 * interchangeable, as are sp2px and sp.
 */
package com.brareto.utils_standard.util;

import com.syrira.common.utils.util.DensityUtils;

/** dp and sp to pixels with the application's display metrics. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int sp2px(float sp) {
        return DensityUtils.sp2px(sp);
    }

    public static int sp(float sp) {
        return DensityUtils.sp2px(sp);
    }

    /**
     * The only reverse conversion, from px back to dp, returned as an int.
     */
    public static int px2dp(float px) {
        return DensityUtils.px2dp(px);
    }
}
