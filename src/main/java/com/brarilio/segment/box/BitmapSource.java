package com.brarilio.segment.box;

import android.graphics.Bitmap;

/** The picture a capture draws over: a single transparent pixel, stretched by the layer. */
final class BitmapSource {
    private BitmapSource() {
    }

    static Bitmap get() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
