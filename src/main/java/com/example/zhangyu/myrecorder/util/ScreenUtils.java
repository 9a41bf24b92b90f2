/*
 * The width in pixels of the display metrics of the context's resources.
 */
package com.example.zhangyu.myrecorder.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
