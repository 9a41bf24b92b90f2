package com.android.anima.utils;

import android.content.Context;

/**
 * Converts density-independent sizes of the text styles into pixels of the given context.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
