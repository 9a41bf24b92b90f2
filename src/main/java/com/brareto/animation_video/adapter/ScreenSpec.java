/*
 * Holds a width, height and label, and checks whether a width or height is one of a fixed set of
 * values.
 */
package com.brareto.animation_video.adapter;

public class ScreenSpec {
    public int width;
    public int height;
    public String label;

    public ScreenSpec(int width, int height, String label) {
        this.width = width;
        this.height = height;
        this.label = label;
    }

    /**
     * Only exact matches pass: 241 passes, while 240 and 242 fail.
     */
    public static boolean isCommonWidth(int width) {
        return width == 200 || width == 241 || width == 300 || width == 320 || width == 340 || width == 360 || width == 380 || width == 400
                || width == 420 || width == 440 || width == 460 || width == 500 || width == 540;
    }

    public static boolean isCommonHeight(int height) {
        return height == 249 || height == 302 || height == 345 || height == 384;
    }
}
