package com.syriRa.VCore.view.freeCrop;

import android.graphics.RectF;

/**
 * One side of a crop window. Moving it sets that side of the window, kept inside the image bounds
 * and at least MIN_SIZE from the opposite side; the last position is kept as the edge's coordinate.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** Smallest width or height a window can be dragged to, in view pixels. */
    static final float MIN_SIZE = 40f;

    private float mCoordinate;

    float getCoordinate() {
        return mCoordinate;
    }

    static float getWidth() {
        return RIGHT.mCoordinate - LEFT.mCoordinate;
    }

    static float getHeight() {
        return BOTTOM.mCoordinate - TOP.mCoordinate;
    }

    void updateCoordinate(float x, float y, RectF imageRect, CropWindowController window, int cropType) {
        switch (this) {
            case LEFT:
                window.left = Math.max(imageRect.left, Math.min(x, window.right - MIN_SIZE));
                mCoordinate = window.left;
                break;
            case TOP:
                window.top = Math.max(imageRect.top, Math.min(y, window.bottom - MIN_SIZE));
                mCoordinate = window.top;
                break;
            case RIGHT:
                window.right = Math.min(imageRect.right, Math.max(x, window.left + MIN_SIZE));
                mCoordinate = window.right;
                break;
            case BOTTOM:
                window.bottom = Math.min(imageRect.bottom, Math.max(y, window.top + MIN_SIZE));
                mCoordinate = window.bottom;
                break;
        }
    }
}
