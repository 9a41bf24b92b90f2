/*
 * Static screen-size lookups that pass straight through to AppInfoUtils, adding no caching or
 * conversion.
 */
package com.brareto.utils_standard.util;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return AppInfoUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return AppInfoUtils.getScreenHeight();
    }
}
