/*
 * Resolves paths under an "anim_video" folder inside either the app's external cache directory or
 * its internal files directory. Each folder and file is passed through FileUtils2.ensureExists
 * before it is returned.
 */
package com.brareto.animation_video.task.storage;

import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.FileUtils2;

import java.io.File;

public class CacheFiles {

    public static File getCacheFile(String filename) {
        File file = new File(getCacheDir(), filename);
        FileUtils2.ensureExists(file);
        return file;
    }

    public static File getCacheDir() {
        return getAnimVideoDir(AppContext.getApp().getExternalCacheDir());
    }

    public static File getFilesFile(String filename) {
        File file = new File(getFilesDir2(), filename);
        FileUtils2.ensureExists(file);
        return file;
    }

    public static File getFilesDir2() {
        return getAnimVideoDir(AppContext.getApp().getFilesDir());
    }

    public static File getAnimVideoDir(File root) {
        File dir = new File(root, "anim_video");
        FileUtils2.ensureExists(dir);
        return dir;
    }

    /**
     * Only builds the File object, named by the current time in milliseconds followed by suffix;
     * it does not go through ensureExists.
     */
    public static File createTimestampFile(File dir, String suffix) {
        return new File(dir, System.currentTimeMillis() + suffix);
    }

}
