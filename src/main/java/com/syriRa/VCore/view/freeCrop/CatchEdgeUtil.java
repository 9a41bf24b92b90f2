package com.syriRa.VCore.view.freeCrop;

import android.graphics.PointF;

/**
 * Finds the handle of a crop window under a touch, corners first, then sides, then the inside.
 */
class CatchEdgeUtil {

    private CatchEdgeUtil() {
    }

    /**
     * Returns the handle within radius of (x, y), or null when the touch misses the window.
     */
    static CropWindowEdgeSelector getPressedHandle(float x, float y, float left, float top, float right, float bottom, float radius) {
        if (near(x, y, left, top, radius)) return CropWindowEdgeSelector.TOP_LEFT;
        if (near(x, y, right, top, radius)) return CropWindowEdgeSelector.TOP_RIGHT;
        if (near(x, y, left, bottom, radius)) return CropWindowEdgeSelector.BOTTOM_LEFT;
        if (near(x, y, right, bottom, radius)) return CropWindowEdgeSelector.BOTTOM_RIGHT;
        boolean inX = x > left && x < right;
        boolean inY = y > top && y < bottom;
        if (inY && Math.abs(x - left) <= radius) return CropWindowEdgeSelector.LEFT;
        if (inY && Math.abs(x - right) <= radius) return CropWindowEdgeSelector.RIGHT;
        if (inX && Math.abs(y - top) <= radius) return CropWindowEdgeSelector.TOP;
        if (inX && Math.abs(y - bottom) <= radius) return CropWindowEdgeSelector.BOTTOM;
        if (inX && inY) return CropWindowEdgeSelector.CENTER;
        return null;
    }

    /**
     * Stores in offset the distance from the touch to the point the handle moves: a corner, the
     * pressed side, or the window's centre.
     */
    static void getOffset(CropWindowEdgeSelector handle, float x, float y, float left, float top, float right, float bottom, PointF offset) {
        float hx = 0, hy = 0;
        switch (handle) {
            case TOP_LEFT: hx = left; hy = top; break;
            case TOP_RIGHT: hx = right; hy = top; break;
            case BOTTOM_LEFT: hx = left; hy = bottom; break;
            case BOTTOM_RIGHT: hx = right; hy = bottom; break;
            case LEFT: hx = left; hy = y; break;
            case RIGHT: hx = right; hy = y; break;
            case TOP: hx = x; hy = top; break;
            case BOTTOM: hx = x; hy = bottom; break;
            case CENTER: hx = (left + right) / 2f; hy = (top + bottom) / 2f; break;
        }
        offset.x = hx - x;
        offset.y = hy - y;
    }

    private static boolean near(float x, float y, float hx, float hy, float radius) {
        return Math.abs(x - hx) <= radius && Math.abs(y - hy) <= radius;
    }
}
