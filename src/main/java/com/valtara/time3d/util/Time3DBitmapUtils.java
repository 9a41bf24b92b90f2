/*
 * Helpers that write bitmaps out as PNG files, resize them, and decode image files at reduced size
 * with their rotation corrected. createSmallBitmap decodes in two passes, bounds first, then
 * subsampled pixels, and then resizes to even dimensions before rotating. Methods that take an
 * isRecycle flag recycle the source bitmap once a distinct result exists.
 */
package com.valtara.time3d.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.lansosdk.videoeditor.LanSongFileUtil;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.valtara.time3d.fragment.FileManager2;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class Time3DBitmapUtils {
    private static final String TAG = "BitmapUtils";

    public static String bitmap2Path(Bitmap bitmap) {
        return bitmap2Path(bitmap, false);
    }

    public static String bitmap2Path(Bitmap bitmap, boolean isRecycle) {

        // The PNG goes to a new file in the cache directory created by FileManager2, and its path
        // is returned.
        String photoDir = FileManager2.newFileInOutCacheDir(".png");
        ImageUtils.save(bitmap, photoDir, Bitmap.CompressFormat.PNG, isRecycle);
        return photoDir;
    }

    public static String bitmap2Path(Bitmap bitmap, String dstPath) {
        // The stream is closed by try-with-resources; on failure the error is logged and dstPath
        // is still returned, so the file may be missing or partial.
        try (OutputStream stream = new FileOutputStream(dstPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
        return dstPath;
    }


    public static Bitmap scale(Bitmap src, int newWidth, int newHeight, boolean isRecycle) {
        if (src == null) {
            return null;
        }
        Bitmap dstbmp = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        // createScaledBitmap can return src itself when the size is unchanged, so the source is
        // recycled only if a separate bitmap came back.
        if (isRecycle && dstbmp != src && !src.isRecycled()) {
            src.recycle();
        }
        return dstbmp;
    }

    public static Bitmap scale(Bitmap src, float scaleWidth, float scaleHeight, boolean isRecycle) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        // Scales by factors rather than sizes: 0.5 and 0.5 turn 800x600 into 400x300.
        Bitmap dstbmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (isRecycle && dstbmp != src && !src.isRecycled()) {
            src.recycle();
        }
        return dstbmp;
    }

    /**
     * @param path 图片
     * @param targerW 目标宽度
     */
    public static Bitmap createSmallBitmap(String path, int targerW) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the image size without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        int max = Math.max(srcWidth, srcHeight);
        opts.inJustDecodeBounds = false;
        int sampleSize = 1;
        Bitmap dst = null;
        if (max > targerW) {

            // The +1 keeps max/sampleSize below targerW: max 4000 and target 1080 give 3+1 = 4,
            // and max 2160 gives 2+1 = 3 rather than exactly 2.
            sampleSize = (max / targerW) + 1;
            opts.inSampleSize = sampleSize;
            dst = BitmapFactory.decodeFile(path, opts);

        } else {
            dst = BitmapFactory.decodeFile(path, opts);
        }
        // Forces the expected size, rounded down to even numbers: 4000x3001 with sample 4 gives
        // 1000x750; the decoded intermediate is recycled.
        dst = Time3DBitmapUtils
                .scale(dst, srcWidth / sampleSize / 2 * 2, srcHeight / sampleSize / 2 * 2,
                        true);
        int degree = LanSongFileUtil.getBitmapDegree(path);
        // Covers 90 and 270 degrees, with 270 turned into a -90 rotation; 180 flips, and any other
        // value leaves the bitmap unrotated.
        if (degree % 180 == 90) {
            degree = degree == 270 ? -90 : 90;
            dst = ImageUtils.rotate(dst, degree,
                    dst.getWidth() / 2f, dst.getHeight() / 2f, true);
        } else if (degree == 180) {
            dst = ImageUtils.rotate(dst, degree,
                    dst.getWidth() / 2f, dst.getHeight() / 2f, true);
        }
        return dst;
    }

    public static Bitmap getBitmap(String path) {

        Bitmap dst = ImageUtils.getBitmap(path, 1920, 1920);

        int degree = LanSongFileUtil.getBitmapDegree(path);
        // The null checks skip rotation when decoding failed, and null is then returned.
        if (degree % 180 == 90 && dst != null) {
            degree = degree == 270 ? -90 : 90;
            dst = ImageUtils.rotate(dst, degree,
                    dst.getWidth() / 2f, dst.getHeight() / 2f, true);
        } else if (degree == 180 && dst != null) {
            dst = ImageUtils.rotate(dst, degree,
                    dst.getWidth() / 2f, dst.getHeight() / 2f, true);
        }
        return dst;
    }

}
