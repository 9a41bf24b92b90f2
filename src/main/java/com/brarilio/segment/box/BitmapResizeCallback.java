package com.brarilio.segment.box;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Bitmap 缩放完成回调
 * 当 BitmapFrameGrabber 中的大图缩放任务完成后，
 * 调用 onFramesReady() 方法将缩放后的 Bitmap 赋值给 BitmapAsset
 */
final class BitmapResizeCallback implements BitmapsCallback {
    private BitmapAsset owner;

    BitmapResizeCallback(BitmapAsset parent) {
        this.owner = parent;
    }

    @Override
    public final void onFramesReady(List<Bitmap> bitmaps) {
        // Only the first bitmap is used. A null or empty list leaves the bitmap unset, so
        // getBitmap() decodes from the file.
        if (bitmaps != null && bitmaps.size() > 0) {
            owner.bitmap = bitmaps.get(0);
        }
    }
}
