package com.github.chrisbanes.photoview;

import android.graphics.RectF;

/**
 * Stand-in for PhotoView's OnMatrixChangedListener (com.github.chrisbanes.photoview, not served):
 * told the image's new rectangle on screen after each zoom, pan or new matrix.
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
