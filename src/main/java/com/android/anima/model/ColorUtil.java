/*
 * Blends packed ARGB colours one channel at a time. Both getNewColorByStartEndColor overloads
 * forward to evaluate, and the Context one first resolves the two colour resource ids.
 */
package com.android.anima.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour blending of the text styles: each ARGB channel goes linearly from the start colour to
 * the end colour.
 */
public class ColorUtil {

    /**
     * Alpha is shifted with >>> so that an alpha of 0xFF stays 255 instead of going negative.
     * Example: 0.5 from 0xFF000000 to 0xFFFFFFFF gives 0 + round(127.5) = 128 for each colour
     * channel, so 0xFF808080. fraction is not clamped, so callers keep it within 0..1.
     */
    public static int evaluate(float fraction, int startColor, int endColor) {
        int a = blend(fraction, startColor >>> 24, endColor >>> 24);
        int r = blend(fraction, (startColor >> 16) & 0xff, (endColor >> 16) & 0xff);
        int g = blend(fraction, (startColor >> 8) & 0xff, (endColor >> 8) & 0xff);
        int b = blend(fraction, startColor & 0xff, endColor & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(float fraction, int start, int end) {
        return start + Math.round(fraction * (end - start));
    }

    public static int getNewColorByStartEndColor(float fraction, int startColor, int endColor) {
        return evaluate(fraction, startColor, endColor);
    }

    public static int getNewColorByStartEndColor(Context context, float fraction, int startColorRes, int endColorRes) {
        return evaluate(fraction, ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes));
    }
}
