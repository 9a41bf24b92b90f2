package com.brareto.magic_common.anima.model;

public class ColorBlender {
    /** The colour fraction of the way from startColor to endColor, each ARGB channel on its own. */
    public static int blendColor(float fraction, int startColor, int endColor) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        int a = channel(startColor >>> 24, endColor >>> 24, fraction);
        int r = channel((startColor >> 16) & 0xff, (endColor >> 16) & 0xff, fraction);
        int g = channel((startColor >> 8) & 0xff, (endColor >> 8) & 0xff, fraction);
        int b = channel(startColor & 0xff, endColor & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
