/*
 * Wraps the common library's FileUtils2 under several names so callers can use the one they
 * expect: existence checks, directory creation, copy, delete, name and extension parsing, and
 * turning a content Uri into a path. Most methods forward unchanged; prepareDir, copyToDir and
 * isRemote add their own logic. The wrapped class is named in full because it shares this class's
 * simple name.
 */
package com.brareto.utils_standard.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** File helpers of the modules (through the app's FileUtils2). */
public final class FileUtils2 {
    private FileUtils2() {
    }

    public static boolean isFileExists(String path) {
        return com.syrira.common.utils.util.FileUtils2.isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    /** Makes the directory (and its parents) when it is missing. */
    public static boolean createDir(File dir) {
        return com.syrira.common.utils.util.FileUtils2.createOrExistsDir(dir);
    }

    public static boolean createDirs(File dir) {
        return createDir(dir);
    }

    public static boolean ensureExists(File dir) {
        return createDir(dir);
    }

    public static boolean makeDirs(String path) {
        return com.syrira.common.utils.util.FileUtils2.createOrExistsDir(path);
    }

    public static boolean createDirByPath(String path) {
        return makeDirs(path);
    }

    /** Empties the directory, or makes it when it is missing. */
    public static boolean prepareDir(File dir) {
        // Deletes the existing directory with its contents, then recreates it empty; the result is
        // that of mkdirs, which is false if the directory could not be made, and also if the
        // delete left it in place, since mkdirs returns false for an existing directory.
        if (dir.exists()) com.syrira.common.utils.util.FileUtils2.delete(dir);
        return dir.mkdirs();
    }

    public static boolean copyFile(String src, String dest) {
        return com.syrira.common.utils.util.FileUtils2.copy(src, dest);
    }

    public static boolean copyFile(File src, File dest) {
        return com.syrira.common.utils.util.FileUtils2.copy(src, dest);
    }

    /** Copies the file into the directory under its own name. */
    public static boolean copyToDir(String src, String dir) {
        // The target is dir joined with getFileName(src), made absolute before it goes to the
        // string form of copyFile.
        return copyFile(src, new File(dir, getFileName(src)).getAbsolutePath());
    }

    public static boolean delete(String path) {
        return com.syrira.common.utils.util.FileUtils2.delete(path);
    }

    public static boolean deleteFile(File file) {
        return com.syrira.common.utils.util.FileUtils2.delete(file);
    }

    public static String getFileName(String path) {
        return com.syrira.common.utils.util.FileUtils2.getFileName(path);
    }

    public static String getFileExtension(String path) {
        return com.syrira.common.utils.util.FileUtils2.getFileExtension(path);
    }

    public static String getFileNameNoExtension(String path) {
        return com.syrira.common.utils.util.FileUtils2.getFileNameNoExtension(path);
    }

    public static String getFileNameNoExtension(File file) {
        return com.syrira.common.utils.util.FileUtils2.getFileNameNoExtension(file);
    }

    public static String getFileNameWithoutExtension(String path) {
        return getFileNameNoExtension(path);
    }

    public static String getNameWithoutExtension(File file) {
        return getFileNameNoExtension(file);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return com.syrira.common.utils.util.FileUtils2.getPath(context, uri);
    }

    public static String uriToPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** True for http and https addresses. */
    public static boolean isRemote(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
