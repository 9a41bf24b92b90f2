package com.syrira.common.utils.util;

import android.app.Application;

import java.io.File;

/** Where the app's own log files go: the external cache's log folder (the internal one without it). */
public final class LogPathUtils {
    private LogPathUtils() {
    }

    public static String getDefaultDir() {
        Application app = AppInitializer.getApp();
        File base = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        return base.getAbsolutePath() + "/log/";
    }
}
