/*
 * Process-wide holder of the app's internal files directory, created by the first getInstance call
 * and reused afterwards.
 */
package com.brareto.wechat_moments.utils;

import android.content.Context;

import java.io.File;

/** Where the moments editor keeps downloaded backgrounds and themes. */
public class AppStorage {
    /**
     * Built from the application context, so the static reference keeps no activity alive.
     */
    private static AppStorage instance;
    private final File root;

    private AppStorage(Context context) {
        root = context.getFilesDir();
    }

    public static synchronized AppStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AppStorage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the scribeVideo folder when needed on each call, and returns its path whether or not
     * mkdirs succeeds.
     */
    public String getScribeVideoDir() {
        File dir = new File(root, "scribeVideo");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
