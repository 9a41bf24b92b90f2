package com.syriRa.VCore.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and the sizes that fit a content of a given ratio into a space.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The largest width and height of the ratio width:height that fit into maxWidth x maxHeight.
     */
    public static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    public static int[] getPreviewSize(int width, int height, int maxWidth, int maxHeight) {
        return fitSize(width, height, maxWidth, maxHeight);
    }
}
