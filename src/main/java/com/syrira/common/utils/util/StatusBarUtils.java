package com.syrira.common.utils.util;

import android.content.res.Resources;

/** The status bar's height in pixels, as the system's dimension gives it. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight() {
        Resources res = AppInitializer.getApp().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Shows or hides the activity's navigation bar. */
    public static void setNavBarVisibility(android.app.Activity activity, boolean visible) {
        if (activity != null) com.blankj.utilcode.util.BarUtils.setNavBarVisibility(activity, visible);
    }
}
