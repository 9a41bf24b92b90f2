/*
 * Loads, scales, saves and inspects bitmaps by forwarding to the common library's ImageUtils, with
 * several alias names per operation. Loading comes in three forms: a full decode from a path, a
 * decode from a resource id, and a decode capped near a maximum size. loadResource with a size
 * scales the resource's bitmap afterwards through scale.
 */
package com.brareto.utils_standard.util;

import android.graphics.Bitmap;

import com.syrira.common.utils.util.ImageUtils;

import java.io.File;

/** Bitmap helpers of the modules (through the app's ImageUtils). */
public final class ImageUtils2 {
    private ImageUtils2() {
    }

    public static Bitmap getBitmap(String path) {
        return ImageUtils.getBitmap(path);
    }

    public static Bitmap decodeFile(String path) {
        return ImageUtils.getBitmap(path);
    }

    public static Bitmap getBitmap(int resId) {
        return ImageUtils.getBitmap(resId);
    }

    public static Bitmap loadResource(int resId) {
        return getBitmap(resId);
    }

    /** The resource's picture scaled to width x height. */
    public static Bitmap loadResource(int resId, int width, int height) {
        Bitmap bitmap = getBitmap(resId);
        // Guards scale against a null bitmap, returning null instead.
        return bitmap == null ? null : scale(bitmap, width, height);
    }

    /** Decoded with a sample size that keeps it near maxWidth x maxHeight. */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        return ImageUtils.getBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        return getBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        return getBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap scale(Bitmap src, int width, int height) {
        return ImageUtils.scale(src, width, height);
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return ImageUtils.save(bitmap, path, format);
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        // A null file gives false here; otherwise its absolute path goes to the path-based save.
        return file != null && ImageUtils.save(bitmap, file.getAbsolutePath(), format);
    }

    public static boolean isImage(String path) {
        return ImageUtils.isImage(path);
    }

    public static boolean isImageFile(String path) {
        return ImageUtils.isImage(path);
    }

    public static int[] getSize(String path) {
        return ImageUtils.getSize(path);
    }
}
