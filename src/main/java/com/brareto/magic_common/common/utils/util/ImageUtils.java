package com.brareto.magic_common.common.utils.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers of the magic modules (the app's ImageUtils, with the names these modules use). */
public class ImageUtils extends com.syrira.common.utils.util.ImageUtils {
    protected ImageUtils() {
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return save(bitmap, path, format);
    }

    public static Bitmap getBitmapFromResource(int resId) {
        return getBitmap(resId);
    }

    public static Bitmap readBitmap(String path) {
        return getBitmap(path);
    }

    public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight) {
        return getBitmap(path, maxWidth, maxHeight);
    }

    /** Scaled by the factors; the source is recycled when asked and a new bitmap was made. */
    public static Bitmap scale(Bitmap src, float scaleWidth, float scaleHeight, boolean recycle) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) return null;
        Matrix m = new Matrix();
        m.setScale(scaleWidth, scaleHeight);
        Bitmap ret = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        if (recycle && !src.isRecycled() && ret != src) src.recycle();
        return ret;
    }
}
