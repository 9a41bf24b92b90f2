package com.brareto.utils_standard.util;

import com.syrira.common.utils.util.ScreenUtils2;

/** Screen facts and the app-wide defaults that the editors size themselves by. */
public final class AppInfoUtils {
    /** The text screen-size code that text controllers take when none is chosen. */
    private static final int DEFAULT_TEXT_PARAM = 9;

    private AppInfoUtils() {
    }

    public static int getScreenWidth() {
        return ScreenUtils2.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils2.getScreenHeight();
    }

    /** The screen's width in px, which the editor's track spans with 13 s (TimeConverter's 13000 ms). */
    public static double getScreenRatio() {
        return getScreenWidth();
    }

    /** The base spacing of the editor's track rows, 8 dp. */
    public static int getBasePadding() {
        return DensityUtil.dp2px(8);
    }

    public static int getDefaultTextParam() {
        return DEFAULT_TEXT_PARAM;
    }

    /** The app's package name, the host app that a module reports to its callers. */
    public static String getAppInfo() {
        return AppContext.getApp().getPackageName();
    }
}
