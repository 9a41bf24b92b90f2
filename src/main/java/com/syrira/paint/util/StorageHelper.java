package com.syrira.paint.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageHelper {
    /** The app's external cache directory, or its internal one when there is no external storage. */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The camera folder of the shared pictures (DCIM/Camera), made when missing. */
    public static String getCameraPath(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
