/*
 * The folder helpers resolve a subfolder of the app's cache or files directory through the context
 * held by AppInitializer, and create it on demand. The static helpers check GIF headers and write
 * bitmaps into the cache folder.
 */
package com.syrira.green_video.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrira.common.utils.util.AppInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The studio's folders (cache and downloads, under the app's own storage) and picture files. */
public final class BitmapFileUtils {
    private static final BitmapFileUtils INSTANCE = new BitmapFileUtils();

    private BitmapFileUtils() {
    }

    public static BitmapFileUtils getInstance() {
        return INSTANCE;
    }

    private static File dir(boolean cache, String name) {
        Context context = AppInitializer.getApp();
        // With no app context, both folders fall under the JVM temp directory instead.
        File base = context == null ? new File(System.getProperty("java.io.tmpdir"))
                : cache ? context.getCacheDir() : context.getFilesDir();
        File dir = new File(base, name);
        // Creates any missing parents and leaves an existing folder as it is.
        dir.mkdirs();
        return dir;
    }

    public String getCacheDir() {
        return dir(true, "green_video").getAbsolutePath();
    }

    public String getDownloadDir() {
        return dir(false, "green_video_download").getAbsolutePath();
    }

    /** Whether the file is a GIF, by its first bytes ("GIF8"). */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] head = new byte[4];
            // A file shorter than four bytes, a missing file and a read error all count as not a
            // GIF.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap as a PNG in the cache folder; its path, or null. recycle frees it after. */
    public static String saveBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The name joins the time in milliseconds with the bitmap's hash code, giving
        // sticker_<millis>_<hash>.png in the green_video cache folder.
        File file = new File(getInstance().getCacheDir(), "sticker_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Recycling runs in finally, so the bitmap is freed even when writing fails and null
            // is returned.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
