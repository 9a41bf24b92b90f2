package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The SDK's working files: a temp folder (settable, by default "brarilio" in the app's cache),
 * fresh file names in it, and small file reads and writes.
 */
public final class TextUtils2 {
    private static String tempDir;

    private TextUtils2() {
    }

    private static Context context() {
        return BrariLioEditor.context != null ? BrariLioEditor.context : ThreadUtils2.context;
    }

    public static synchronized String getTempDir() {
        if (tempDir == null) {
            Context c = context();
            File base = c != null ? c.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            tempDir = new File(base, "brarilio").getAbsolutePath();
        }
        new File(tempDir).mkdirs();
        return tempDir;
    }

    public static synchronized void setTempDir(String dir) {
        if (dir != null && (new File(dir).isDirectory() || new File(dir).mkdirs())) {
            tempDir = dir;
        } else {
            TLAPILog.e("setTempFileDir error, cannot use " + dir);
        }
    }

    /** Deletes every file in the temp folder. */
    public static void deleteAllFiles() {
        File[] files = new File(getTempDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    private static String newName(String suffix) {
        return getTempDir() + "/" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + suffix;
    }

    /** A new, not yet existing path in the temp folder (no extension). */
    public static String createTempPath() {
        return newName(".tmp");
    }

    public static String newTempFilePath() {
        return newName(".raw");
    }

    /** A new mp4 path for a finished recording or export. */
    public static String createOutputPath() {
        return newName(".mp4");
    }

    public static String getFilePath(String name) {
        return getTempDir() + "/" + name;
    }

    /** Where the asset of that name is kept once copied out of the app's assets. */
    public static String getCachePath(String assetName) {
        return getFilePath(assetName);
    }

    public static String getResourceDir() {
        String dir = getTempDir() + "/LSResource";
        new File(dir).mkdirs();
        return dir;
    }

    /** Copies the app asset of the file's name to path, unless the file is there already. */
    public static boolean prepareFile(String path) {
        File out = new File(path);
        if (out.exists()) {
            return true;
        }
        Context c = context();
        if (c == null) {
            return false;
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = c.getAssets().open(out.getName());
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            out.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isPathValid(String path) {
        return fileExists(path) && new File(path).length() > 0;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Writes the bytes to a new temp file and returns its path, or null. */
    public static String fromBytes(byte[] data) {
        String path = newName(".yuv");
        try (FileOutputStream os = new FileOutputStream(path)) {
            os.write(data);
            return path;
        } catch (IOException e) {
            TLAPILog.e("write bytes error", e);
            return null;
        }
    }

    /** Saves the bitmap as PNG in a new temp file and returns its path, or null. */
    public static String encodeBitmap(Bitmap bitmap) {
        String path = newName(".png");
        try (FileOutputStream os = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                TLAPILog.e("save bitmap error");
                new File(path).delete();
                return null;
            }
            return path;
        } catch (IOException e) {
            TLAPILog.e("save bitmap error", e);
            return null;
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void e(String message) {
        TLAPILog.e(message);
    }
}
