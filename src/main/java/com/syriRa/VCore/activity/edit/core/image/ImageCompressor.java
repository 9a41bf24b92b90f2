/*
 * Downscales an image file and writes it out as JPEG. The constructor reads only the image bounds
 * and, when the path has a JPEG extension, its EXIF data. compressToFile then picks a decode
 * sample size, decodes, shrinks further with a matrix if the result is still above the limits,
 * applies the EXIF rotation, and writes quality-60 JPEG bytes to the output file. One instance
 * handles one source.
 */
package com.syriRa.VCore.activity.edit.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private final String sourcePath;
    private final File outputFile;
    private final int maxWidth;
    private final int maxHeight;

    private float width, height;
    private ExifInterface exif;

    public ImageCompressor(String sourcePath, File outputFile, int width, int height) throws IOException {
        if (ImageFileUtils.isJpeg(sourcePath)) {
            exif = new ExifInterface(sourcePath);
        }
        this.outputFile = outputFile;
        this.sourcePath = sourcePath;
        this.maxHeight = height;
        this.maxWidth = width;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which are -1 when the file cannot be decoded.
        BitmapFactory.decodeFile(sourcePath, options);
        this.width = options.outWidth;
        this.height = options.outHeight;
    }

    /**
     * Picks a sample size from the ratio of short side to long side and rounds odd sides up by one
     * in place first. For example, 4000x3000 has ratio 0.75 and long side 4000, so the result is
     * 2.
     */
    private int calcSampleSize() {
        if (this.width % 2 == 1) {
            this.width++;
        }
        if (this.height % 2 == 1) {
            this.height++;
        }
        int max = (int) Math.max(width, height);
        int min = (int) Math.min(width, height);

        final float wh = min / (float) max;
        if (wh <= 1 && wh > 0.5625) {
            if (max < 1664) {
                return 1;
            } else if (max >= 1664 && max < 4992) {
                return 2;
            } else if (max > 4992 && max < 9984) {
                return 4;
            } else {
                int am = max / 1280;
                return am == 0 ? 1 : am;
            }
        } else if (wh <= 0.5625 && wh > 0.5) {
            int am = max / 1280;
            return am == 0 ? 1 : am;
        } else {
            // max / (1280 / wh) equals min / 1280, so here the short side decides. A 2000x8000
            // image has wh 0.25, giving ceil(8000 / 5120) = 2.
            return (int) Math.ceil(max / (1280.0 / wh));
        }
    }

    /**
     * Returns source unchanged when there is no EXIF data. Otherwise it builds a rotated copy, and
     * any orientation other than 90, 180 or 270 rotates by 0 degrees.
     */
    private Bitmap rotateBitmap(Bitmap source) {
        if (exif == null) {
            return source;
        }
        Matrix matrix = new Matrix();
        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int rotationInDegrees = 0;
        switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationInDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationInDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationInDegrees = 270;
                break;
        }
        matrix.postRotate(rotationInDegrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public File compressToFile() throws IOException {

        //先进行缩放，防止OOM
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Stays 1 unless both sides exceed the limits. For 4000x3000 with limits 1000x1000,
        // 3000/1000 = 3 is not above 4000/1000 = 4, so mScale = 1000/3000, about 0.33.
        float mScale = 1;
        if (height > maxHeight && width > maxWidth) {
            mScale = height / maxHeight > width / maxWidth ? maxWidth / width : maxHeight / height;
        }
        // Maps the scale to a sample size. 0.33 falls in (0.25, 0.6] and gives 2, so the example
        // decodes at 2000x1500. Scales above 0.6, including 1, go to calcSampleSize.
        if (mScale <= 0.25f) {
            options.inSampleSize = 4;
        } else if (mScale > 0.25d && mScale <= 0.6f) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = calcSampleSize();
        }

        Bitmap scaledBitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (scaledBitmap == null) {
            throw new IOException("Cannot decode image: " + sourcePath);
        }
        // Applies the same rule to the decoded size. 2000x1500 yields 1000/1500, about 0.67, which
        // gives a 1333x1000 bitmap. The old bitmap is recycled only after the copy exists.
        if (mScale < 1) {
            float imgWidth = scaledBitmap.getWidth();
            float imgHeight = scaledBitmap.getHeight();
            mScale = 1;
            if (imgHeight > maxHeight && imgWidth > maxWidth) {
                mScale = imgHeight / maxHeight > imgWidth / maxWidth ? maxWidth / imgWidth : maxHeight / imgHeight;
            }
            if (mScale < 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(mScale, mScale);
                Bitmap newBit = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                scaledBitmap.recycle();
                scaledBitmap = newBit;
            }
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaledBitmap = rotateBitmap(scaledBitmap);
        // Builds the whole JPEG in memory before writing. fos is closed in finally even if the
        // write fails, and the returned file is the one passed to the constructor.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        scaledBitmap.recycle();
        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        stream.close();

        return outputFile;
    }
}
