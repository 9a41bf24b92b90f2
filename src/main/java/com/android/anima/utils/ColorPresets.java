/*
 * Fixed ARGB colors, all fully opaque except the transparent one.
 */
package com.android.anima.utils;

import android.graphics.Color;

public class ColorPresets {

    public static int transparentColor() {
        // White with alpha 0, so it draws nothing.
        return BitmapEffects.withAlpha(Color.WHITE, 0);
    }

    public static int magentaColor() {
        return Color.argb(255, 255, 0, 255);
    }

    public static int orangeColor() {
        return Color.argb(255, 255, 127, 0);
    }

    public static int purpleColor() {
        return Color.argb(255, 127, 0, 127);
    }
}
