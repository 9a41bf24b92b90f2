/*
 * Stores the first bitmap of a delivered frame list into the wrapped TLAPISegmentBitmap's mBitmap;
 * a null or empty list leaves that field unchanged.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

import java.util.List;

final class FirstBitmapCallback implements BitmapsCallback {
    private TLAPISegmentBitmap bitmap;

    FirstBitmapCallback(TLAPISegmentBitmap segmentBitmap) {
        this.bitmap = segmentBitmap;
    }

    @Override
    public final void onFramesReady(List<Bitmap> bitmaps) {
        if (bitmaps != null && bitmaps.size() > 0) {
            bitmap.mBitmap = bitmaps.get(0);
        }

    }
}
