package com.brareto.skychange.util;

import android.content.Context;

import java.io.File;

/** Where the sky editor keeps its files. */
public class StoragePaths {
    private static StoragePaths instance;
    private final File root;

    private StoragePaths(Context context) {
        root = context.getFilesDir();
    }

    public static synchronized StoragePaths getInstance(Context context) {
        if (instance == null) {
            instance = new StoragePaths(context.getApplicationContext());
        }
        return instance;
    }

    /** The directory of downloaded skies and effect videos. */
    public String getScribeVideoDir() {
        File dir = new File(root, "scribeVideo");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file path with this extension in the cache directory. */
    public static String getCachePath(String extension, Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, System.currentTimeMillis() + extension).getAbsolutePath();
    }
}
