/*
 * Mostly renames over the inherited file helpers, each forwarding to one inherited call. isFile,
 * getName, listFiles and replaceFile instead work on java.io.File themselves.
 */
package com.brareto.magic_common.common.utils.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** File helpers of the magic modules (the app's FileUtils2, with the names these modules use). */
public class FileUtils2 extends com.syrira.common.utils.util.FileUtils2 {
    protected FileUtils2() {
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean isDirectory(String path) {
        return isDir(path);
    }

    public static boolean isFile(String path) {
        // Unlike exists, this gives false for a directory and for a null path.
        return path != null && new File(path).isFile();
    }

    /**
     * ensureDir, makeDirs and createDir all forward to the same createOrExistsDir.
     */
    public static boolean ensureDir(String path) {
        return createOrExistsDir(path);
    }

    public static boolean makeDirs(String path) {
        return createOrExistsDir(path);
    }

    public static boolean createDir(String path) {
        return createOrExistsDir(path);
    }

    /** Makes the directory when it is missing and gives it back. */
    public static File ensureDirFile(String path) {
        return createOrExistsDirAndReturnFile(path);
    }

    public static boolean copyFile(String src, String dest) {
        return copy(src, dest);
    }

    /** Moves src over dest, replacing it. */
    public static boolean replaceFile(String src, String dest) {
        File from = new File(src);
        File to = new File(dest);
        // A missing source fails before dest is touched.
        if (!from.exists()) return false;
        // An existing dest is deleted first, since renameTo may fail when its target exists. If
        // that delete fails, nothing is moved.
        if (to.exists() && !to.delete()) return false;
        // When the rename fails, for example across storage volumes, it copies and then deletes
        // the source. If the copy works but the delete fails, the result is false although dest
        // already holds the data.
        return from.renameTo(to) || (copy(src, dest) && from.delete());
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * deleteFile and deleteDir forward to the same delete.
     */
    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static long getFileSize(String path) {
        return getLength(path);
    }

    public static String getName(File file) {
        return file == null ? null : file.getName();
    }

    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    public static String getFileNameWithoutExtension(String path) {
        return getFileNameNoExtension(path);
    }

    /**
     * Same as getFileNameWithoutExtension.
     */
    public static String getBaseName(String path) {
        return getFileNameNoExtension(path);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /** The directory's entries (files and folders, not inside the folders); empty when it is missing. */
    public static List<File> listFiles(String dir) {
        List<File> list = new ArrayList<>();
        // File.listFiles gives null for a missing path, a plain file or an unreadable folder; each
        // of these ends as the empty list.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) list.add(f);
        }
        return list;
    }

    public static List<File> listDirFiles(String dir) {
        return listFiles(dir);
    }
}
