package com.valtara.timeline.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils2 {
    /**
     * The bitmap scaled by scaleX and scaleY; with recycle the source is recycled unless the
     * result is the same object.
     */
    public static Bitmap scale(Bitmap src, float scaleX, float scaleY, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && result != src && !src.isRecycled()) {
            src.recycle();
        }
        return result;
    }
}
