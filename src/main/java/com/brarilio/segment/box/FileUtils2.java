package com.brarilio.segment.box;

import java.io.File;

/**
 * The cache folders the SDK renders, records and drafts into (set by DeviceCodecProbe.init; the
 * temp folder otherwise) and the file names made in them.
 */
public final class FileUtils2 {
    static String renderCacheDir;
    static String videoCacheDir;
    static String videoDraftDir;

    private FileUtils2() {
    }

    /** Creates the cache folders that are set. */
    public static void initCacheDirs() {
        for (String dir : new String[]{renderCacheDir, videoCacheDir, videoDraftDir}) {
            if (dir != null) {
                new File(dir).mkdirs();
            }
        }
    }

    /** Falls back to the temp folder for any cache folder not set yet. */
    public static void prepareCache() {
        String tmp = TextUtils2.getTempDir();
        if (renderCacheDir == null) {
            renderCacheDir = tmp;
        }
        if (videoCacheDir == null) {
            videoCacheDir = tmp;
        }
        if (videoDraftDir == null) {
            videoDraftDir = tmp;
        }
    }

    /** Drops leftover render files from an earlier run. */
    public static void loadCache() {
        File[] files = renderCacheDir == null ? null : new File(renderCacheDir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".tmp")) {
                    f.delete();
                }
            }
        }
    }

    private static String dir(String dir) {
        if (dir == null) {
            return TextUtils2.getTempDir();
        }
        new File(dir).mkdirs();
        return dir;
    }

    private static String name(String dir, String suffix) {
        return dir(dir) + "/" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + suffix;
    }

    public static String newTempPath() {
        return name(renderCacheDir, ".tmp");
    }

    public static String newRecordPath() {
        return name(videoCacheDir, ".mp4");
    }

    public static String createTempVideoPath() {
        return name(renderCacheDir, ".mp4");
    }

    public static String createOutputVideoPath() {
        return name(videoDraftDir, ".mp4");
    }

    public static boolean exists(String path) {
        return TextUtils2.fileExists(path);
    }

    public static boolean fileExists(String path) {
        return TextUtils2.fileExists(path);
    }

    public static void delete(String path) {
        TextUtils2.deleteFile(path);
    }

    public static void deleteFile(String path) {
        TextUtils2.deleteFile(path);
    }
}
