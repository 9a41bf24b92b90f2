/*
 * Each constant pairs a handle with the helper that applies a drag to the crop window. Corners
 * carry two Edge values, sides carry one with the other slot null, and CENTER carries a
 * CropWindowMoveHelper. updateCropWindow only hands the touch, image bounds, window and crop type
 * to that helper.
 */
package com.syriRa.VCore.view.freeCrop;

import android.graphics.RectF;

/**
 * The handles of a crop window: four corners and four sides resize it, CENTER moves it.
 */
enum CropWindowEdgeSelector {
    TOP_LEFT(new CropWindowScaleHelper(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CropWindowScaleHelper(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CropWindowScaleHelper(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CropWindowScaleHelper(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new CropWindowScaleHelper(null, Edge.LEFT)),
    TOP(new CropWindowScaleHelper(Edge.TOP, null)),
    RIGHT(new CropWindowScaleHelper(null, Edge.RIGHT)),
    BOTTOM(new CropWindowScaleHelper(Edge.BOTTOM, null)),
    /**
     * The move helper is stored in the CropWindowScaleHelper field, so it must be a subtype of it.
     */
    CENTER(new CropWindowMoveHelper());

    private final CropWindowScaleHelper mHelper;

    CropWindowEdgeSelector(CropWindowScaleHelper helper) {
        mHelper = helper;
    }

    void updateCropWindow(float x, float y, RectF imageRect, CropWindowController window, int cropType) {
        mHelper.updateCropWindow(x, y, imageRect, window, cropType);
    }
}
