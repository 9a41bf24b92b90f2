/*
 * Holds the canvas width and height, with each odd value rounded down to the nearest even one.
 */
package com.android.anima.api;

public class VideoConfig {
    private int mCanvasWidth;
    private int mCanvasHeight;

    public VideoConfig(int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
        // A set low bit means the value is odd, so 721 becomes 720. Even values are kept as they
        // are.
        if ((width & 1) == 1) {
            mCanvasWidth = width - 1;
        }
        if ((height & 1) == 1) {
            mCanvasHeight = height - 1;
        }
    }

    /**
     * 画布宽度,高度都是2的倍数
     */
    public int getCanvasHeight() {
        return mCanvasHeight;
    }

    public int getCanvasWidth() {
        return mCanvasWidth;
    }
}
