/*
 * Forwards a smaller set of name, extension and create-if-missing helpers to FileUtils2, which
 * hands them on to utilcode's FileUtils.
 */
package com.syrira.common.utils.util;

import java.io.File;

public class FileUtils {
    protected FileUtils() {
    }

    public static String getFileName(String path) {
        return FileUtils2.getFileName(path);
    }

    public static String getFileNameNoExtension(String path) {
        return FileUtils2.getFileNameNoExtension(path);
    }

    public static String getFileExtension(String path) {
        return FileUtils2.getFileExtension(path);
    }

    /**
     * Overload resolution picks the File overloads in FileUtils2, not the String ones.
     */
    public static boolean createOrExistsDir(File dir) {
        return FileUtils2.createOrExistsDir(dir);
    }

    public static boolean createOrExistsFile(File file) {
        return FileUtils2.createOrExistsFile(file);
    }
}
