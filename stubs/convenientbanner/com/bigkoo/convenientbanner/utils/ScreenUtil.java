package com.bigkoo.convenientbanner.utils;

import android.content.Context;

/** Stand-in for ConvenientBanner's ScreenUtil: the screen width in pixels. */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
