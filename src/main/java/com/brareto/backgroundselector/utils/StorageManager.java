/*
 * Hands out timestamped file paths under a cache directory. A lazily built singleton fixes the
 * static external-storage and internal-files directories from the first context it receives.
 * appContext, by contrast, is replaced on every getInstance call. createFilePath picks the cache
 * directory, makes sure it exists, and names the file from the current time plus the extension.
 */
package com.brareto.backgroundselector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * @desc: 储存管理
 */

public class StorageManager {

    private static StorageManager instance;

    /**
     * Static and overwritten by each getInstance call, so it holds the latest context passed in.
     */
    private static Context appContext;

    private StorageManager(Context context) {
        appContext = context;
        // Both directories are set only when the singleton is first built. Later contexts do not
        // change them.
        externalDir = Environment.getExternalStorageDirectory() + "/vcore";
        internalDir = appContext.getFilesDir().getAbsolutePath();
    }

    public static StorageManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    private static String externalDir;
    private static String internalDir;

    public static String createFilePath(Context context, String extension) {
        StorageManager storageManager = StorageManager.getInstance(context);
        String baseDir = storageManager.getFileCacheDir(context);
        String filePath = buildTimestampPath(baseDir, extension);
        return filePath;
    }

    public static String buildTimestampPath(String baseDir, String extension) {
        Calendar calendar = Calendar.getInstance();
        int HOUR = calendar.get(Calendar.HOUR_OF_DAY);
        int MINUTE = calendar.get(Calendar.MINUTE);
        int YEAR = calendar.get(Calendar.YEAR) - 2000;
        int MONTH = calendar.get(Calendar.MONTH) + 1;
        int DAY = calendar.get(Calendar.DATE);
        int SECOND = calendar.get(Calendar.SECOND);
        int MILLISECOND = calendar.get(Calendar.MILLISECOND);

        File dirs = new File(baseDir);
        if (!dirs.exists()) {
            // mkdir creates only the last directory level. On the createFilePath route,
            // getFileCacheDir has already run ensureDir on this directory.
            dirs.mkdir();
        }
        // Fields are appended without separators and, apart from second and millisecond, without
        // padding, so the name length varies with the time.
        String filePath = baseDir + "/";
        filePath += String.valueOf(YEAR);
        filePath += String.valueOf(MONTH);
        filePath += String.valueOf(DAY);
        filePath += String.valueOf(HOUR);
        filePath += String.valueOf(MINUTE);
        filePath += String.format(Locale.US, "%02d", SECOND);
        filePath += String.format(Locale.US, "%03d", MILLISECOND);
        filePath += extension;
        try {
            // The 1 ms pause makes the next call on this thread read a later millisecond, so
            // consecutive calls get different names. An interrupt only prints its stack trace, and
            // the path is still returned.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return filePath;
    }

    public String getFileCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable. In that case the
        // path falls back to a folder under externalDir.
        File dirs = context.getApplicationContext().getExternalCacheDir();
        String fileCacheDir = externalDir + "/file_cache";
        if (dirs != null) {
            fileCacheDir = dirs.getAbsolutePath() + "/file_cache";
        }
        ImageUtils2.ensureDir(fileCacheDir);
        return fileCacheDir;
    }

    public String getVideoDir() {
        // Sits under internal app storage rather than the cache, and goes through
        // ImageUtils2.createDir.
        return ImageUtils2.createDir(internalDir + "/scribeVideo").getAbsolutePath();
    }
}
