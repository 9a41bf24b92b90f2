/*
 * An immutable value object. The constructor stores its three ints unchecked and the getters
 * return them unchanged. As BitmapLoader fills it, degrees is 0, 90, 180 or 270 and the
 * translation sign is 1 or -1.
 */
package com.syrira.common.utils.util.bitmap;

/** What BitmapLoader read from the picture's EXIF: orientation tag, degrees turned, mirror sign. */
public class LoadedImageInfo {
    private final int exifOrientation;
    private final int exifDegrees;
    private final int exifTranslation;

    public LoadedImageInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    public int getExifOrientation() {
        return exifOrientation;
    }

    public int getExifDegrees() {
        return exifDegrees;
    }

    public int getExifTranslation() {
        return exifTranslation;
    }
}
