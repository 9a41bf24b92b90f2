package com.lansosdk.videoeditor;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: names of new files in the SDK's working folder ("box") or in a given folder. */
public class LanSongFileUtil {
    private static File boxDir = new File(System.getProperty("java.io.tmpdir"), "lansongBox");

    static void setBoxDir(File dir) {
        boxDir = dir;
    }

    /** The box folder, made when missing, with a trailing slash. */
    public static String getPath() {
        boxDir.mkdirs();
        return boxDir.getAbsolutePath() + "/";
    }

    /** A new file name (not made) in dir, ending in suffix (".mp4", ".wav", ...). */
    public static String createFile(String dir, String suffix) {
        File d = new File(dir);
        d.mkdirs();
        String name;
        File f;
        do {
            name = System.currentTimeMillis() + "_" + (int) (Math.random() * 100000) + (suffix.startsWith(".") ? suffix : "." + suffix);
            f = new File(d, name);
        } while (f.exists());
        return f.getAbsolutePath();
    }

    public static String newFilePath(String dir, String suffix) {
        return createFile(dir, suffix);
    }

    public static String createMp4FileInBox() {
        return createFile(getPath(), ".mp4");
    }

    public static String newMp4PathInBox() {
        return createMp4FileInBox();
    }

    /** The turn of a jpeg as its exif says: 0, 90, 180 or 270. */
    public static int getBitmapDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException ignored) {
        }
        return 0;
    }
}
