package com.lansosdk.LanSongAe.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: copies a raw or drawable resource (a gif) to a file in the cache folder. */
public class GifResourceLoader {
    /** The file's path, or null when the copy fails. */
    public static String copyResourceToFile(Context context, int resId) {
        File out = new File(context.getCacheDir(), "gif_" + resId + ".gif");
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
