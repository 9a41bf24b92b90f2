/*
 * Decodes bitmaps from paths, files, resource ids and byte arrays; saves, rotates, scales, clips
 * and compresses them; and reports an image file's size and type. Almost every method passes its
 * arguments unchanged to the same-named utilcode method and returns that result. Only isImage
 * probes the file itself, reading just its header through BitmapFactory. getImageType maps
 * utilcode's type enum onto the local ImageType by constant name, so the two enums are tied
 * together only by matching names. No state is kept between calls.
 */
package com.syrira.common.utils.util;

import android.graphics.Bitmap;

import java.io.File;

/** Decodes, scales, rotates, clips and saves bitmaps (hands on to utilcode's ImageUtils). */
public class ImageUtils {
    /**
     * Constant names must match utilcode's ImageType names, because getImageType converts by name;
     * any utilcode constant without a twin here comes back as TYPE_UNKNOWN.
     */
    public enum ImageType {
        TYPE_JPG("jpg"), TYPE_PNG("png"), TYPE_GIF("gif"), TYPE_TIFF("tiff"), TYPE_BMP("bmp"),
        TYPE_WEBP("webp"), TYPE_ICO("ico"), TYPE_UNKNOWN("unknown");

        /**
         * Lower-case label returned by getValue; it plays no part in the name mapping.
         */
        private final String value;

        ImageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Protected rather than private, so the class can be subclassed even though it has only static
     * members.
     */
    protected ImageUtils() {
    }

    public static Bitmap getBitmap(String path) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(path);
    }

    /**
     * maxWidth and maxHeight bound the decoded size; utilcode applies that bound.
     */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap getBitmap(File file) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(file);
    }

    public static Bitmap getBitmap(int resId) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(resId);
    }

    /**
     * offset is the index in data where decoding starts, passed on unchanged.
     */
    public static Bitmap getBitmap(byte[] data, int offset) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(data, offset);
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return com.blankj.utilcode.util.ImageUtils.bytes2Bitmap(bytes);
    }

    public static boolean save(Bitmap src, String path, Bitmap.CompressFormat format) {
        return com.blankj.utilcode.util.ImageUtils.save(src, path, format);
    }

    /**
     * With recycle true, src is recycled after the write, so the caller must not draw or reuse it
     * afterwards.
     */
    public static boolean save(Bitmap src, String path, Bitmap.CompressFormat format, boolean recycle) {
        return com.blankj.utilcode.util.ImageUtils.save(src, path, format, recycle);
    }

    public static Bitmap rotate(Bitmap src, int degrees, float px, float py) {
        return com.blankj.utilcode.util.ImageUtils.rotate(src, degrees, px, py);
    }

    public static Bitmap rotate(Bitmap src, int degrees, float px, float py, boolean recycle) {
        return com.blankj.utilcode.util.ImageUtils.rotate(src, degrees, px, py, recycle);
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        return com.blankj.utilcode.util.ImageUtils.scale(src, newWidth, newHeight);
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        return com.blankj.utilcode.util.ImageUtils.scale(src, newWidth, newHeight, recycle);
    }

    public static Bitmap clip(Bitmap src, int x, int y, int width, int height) {
        return com.blankj.utilcode.util.ImageUtils.clip(src, x, y, width, height);
    }

    public static Bitmap compressByScale(Bitmap src, float scaleWidth, float scaleHeight) {
        return com.blankj.utilcode.util.ImageUtils.compressByScale(src, scaleWidth, scaleHeight);
    }

    /** JPEG bytes of at most maxByteSize, lowering the quality as far as needed. */
    public static byte[] compressByQuality(Bitmap src, long maxByteSize) {
        return com.blankj.utilcode.util.ImageUtils.compressByQuality(src, maxByteSize);
    }

    /** True when the file exists and decodes as a picture. */
    public static boolean isImage(String path) {
        if (path == null || !new File(path).isFile()) return false;
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the header, fills outWidth and outHeight,
        // allocates no pixels and returns null, so its result is ignored.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        // A header that fails to decode leaves outWidth at -1, so a non-image file such as a text
        // file gives false here.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** {width, height} of the image file, read from its header; {0, 0} when it is none. */
    public static int[] getSize(String path) {
        return com.blankj.utilcode.util.ImageUtils.getSize(path);
    }

    public static ImageType getImageType(String path) {
        com.blankj.utilcode.util.ImageUtils.ImageType type = com.blankj.utilcode.util.ImageUtils.getImageType(path);
        // A null result from utilcode becomes TYPE_UNKNOWN, so this method never returns null.
        if (type == null) return ImageType.TYPE_UNKNOWN;
        try {
            // valueOf throws IllegalArgumentException for a utilcode name with no local constant;
            // the catch below turns that into TYPE_UNKNOWN.
            return ImageType.valueOf(type.name());
        } catch (IllegalArgumentException e) {
            return ImageType.TYPE_UNKNOWN;
        }
    }
}
