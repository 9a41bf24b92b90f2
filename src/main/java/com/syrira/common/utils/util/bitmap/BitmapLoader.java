/*
 * Decodes a picture named by a Uri on a new thread. A Uri that is not a file is first copied to a
 * local file. The decode then reads the bounds, picks a power-of-two sample size, decodes the
 * pixels and applies the EXIF rotation and mirror in one matrix. The result or any exception is
 * posted to the main looper through BitmapLoadCallback. calculateMaxBitmapSize shares no state
 * with that path.
 */
package com.syrira.common.utils.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Loads big pictures for cropping: no larger than the screen can show, turned upright by EXIF. */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** The screen's diagonal in pixels, kept within what a canvas can draw. */
    public static int calculateMaxBitmapSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Without a window manager the point stays 0 x 0, so max becomes 0 and the method falls
        // through to 2048.
        if (wm != null) wm.getDefaultDisplay().getSize(size);
        // For a 1080 x 1920 display: sqrt(1080² + 1920²) = sqrt(4852800) ≈ 2202.9, truncated to
        // 2202.
        int max = (int) Math.sqrt(Math.pow(size.x, 2) + Math.pow(size.y, 2));
        Canvas canvas = new Canvas();
        int canvasMax = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        // A non-positive canvas limit is ignored, so only a real limit can lower the diagonal.
        if (canvasMax > 0) max = Math.min(max, canvasMax);
        return max > 0 ? max : 2048;
    }

    /**
     * Reads the picture off the main thread: a Uri that is no file is first copied to outputUri.
     * The bitmap is sampled down to about reqWidth x reqHeight and turned upright; the callback
     * runs on the main thread.
     */
    public static void decodeBitmapInBackground(Context context, Uri inputUri, Uri outputUri,
                                                int reqWidth, int reqHeight, BitmapLoadCallback callback) {
        // The thread keeps only the application context, so a passed Activity is not held while
        // the decode runs.
        Context app = context.getApplicationContext();
        // Both outcomes are posted here, so callbacks always run on the main thread, even though
        // the work runs on the new thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String path = toFile(app, inputUri, outputUri);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                    throw new IOException("Not a picture: " + path);
                }
                int sample = 1;
                // Doubles the sample while halving again would still leave either side at least
                // the requested size. With 4000 x 3000 and a request of 1000 x 1000, sample goes
                // 1, 2, 4 and stops because 4000/8 = 500 and 3000/8 = 375, giving about 1000 x
                // 750. Expects positive request sizes.
                while (opts.outWidth / (sample * 2) >= reqWidth || opts.outHeight / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null) throw new IOException("Cannot decode " + path);
                // A picture without the tag reads as ORIENTATION_NORMAL, so it gets degrees 0 and
                // sign 1 and skips the matrix step.
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                int degrees = degrees(orientation);
                int translation = translation(orientation);
                if (degrees != 0 || translation != 1) {
                    Matrix m = new Matrix();
                    // Rotation first, then the horizontal mirror, because postScale applies after
                    // the rotation already in the matrix. For TRANSPOSE this gives a 90° turn
                    // followed by a left-right flip.
                    if (degrees != 0) m.preRotate(degrees);
                    if (translation != 1) m.postScale(translation, 1);
                    Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    // createBitmap can return the same object, so the source is recycled only when
                    // a new bitmap was made; recycling the returned one would hand a dead bitmap
                    // to the callback.
                    if (turned != bitmap) bitmap.recycle();
                    bitmap = turned;
                }
                // A final copy, because the lambda cannot capture the reassigned bitmap variable.
                Bitmap result = bitmap;
                LoadedImageInfo info = new LoadedImageInfo(orientation, degrees, translation);
                main.post(() -> callback.onBitmapLoaded(result, info, path));
            } catch (Exception e) {
                // Any failure ends here, including the IOExceptions thrown above, a failure to
                // copy the Uri and a failure to read EXIF, so the callback receives exactly one of
                // its two calls.
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /**
     * Returns a readable file path. A file Uri is used in place without copying. Any other Uri is
     * streamed through the content resolver into outputUri's path, which is overwritten, and that
     * file's absolute path is returned.
     */
    private static String toFile(Context context, Uri input, Uri output) throws IOException {
        if ("file".equals(input.getScheme())) return input.getPath();
        if (output == null || output.getPath() == null) throw new IOException("No output for " + input);
        File out = new File(output.getPath());
        try (InputStream in = context.getContentResolver().openInputStream(input);
             OutputStream os = new FileOutputStream(out)) {
            // try-with-resources accepts a null resource, so a null stream from the resolver
            // reaches this check instead of failing on close.
            if (in == null) throw new IOException("Cannot open " + input);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
        }
        return out.getAbsolutePath();
    }

    /**
     * Maps each EXIF orientation to the clockwise turn it needs. Each mirrored tag shares its
     * angle with a plain rotation, and translation supplies the flip; any other value, including
     * unknown ones, gives 0.
     */
    private static int degrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The sign applied as an x-scale after the rotation. Together with degrees, FLIP_VERTICAL
     * becomes a 180° turn plus a left-right mirror, which equals a top-bottom flip.
     */
    private static int translation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return -1;
            default:
                return 1;
        }
    }
}
