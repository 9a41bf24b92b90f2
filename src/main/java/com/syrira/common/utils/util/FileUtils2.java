package com.syrira.common.utils.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers of the app. Directory names from getDirName end with the separator; deleting a
 * path that does not exist counts as done.
 */
public class FileUtils2 {
    protected FileUtils2() {
    }

    public static File getFileByPath(String path) {
        return FileUtils.getFileByPath(path);
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDir(String path) {
        return FileUtils.isDir(path);
    }

    public static boolean createOrExistsDir(String path) {
        return FileUtils.createOrExistsDir(path);
    }

    public static boolean createOrExistsDir(File dir) {
        return FileUtils.createOrExistsDir(dir);
    }

    /** Makes the directory when it is missing and gives it back. */
    public static File createOrExistsDirAndReturnFile(String path) {
        File dir = new File(path);
        FileUtils.createOrExistsDir(dir);
        return dir;
    }

    public static boolean createOrExistsFile(String path) {
        return FileUtils.createOrExistsFile(path);
    }

    public static boolean createOrExistsFile(File file) {
        return FileUtils.createOrExistsFile(file);
    }

    /** Copies a file or a whole directory; an existing target file is replaced. */
    public static boolean copy(String src, String dest) {
        return FileUtils.copy(src, dest);
    }

    public static boolean copy(File src, File dest) {
        return FileUtils.copy(src, dest);
    }

    public static boolean rename(String path, String newName) {
        return FileUtils.rename(path, newName);
    }

    public static boolean delete(String path) {
        return FileUtils.delete(path);
    }

    public static boolean delete(File file) {
        return FileUtils.delete(file);
    }

    public static boolean deleteFilesInDir(String dir) {
        return FileUtils.deleteFilesInDir(dir);
    }

    public static boolean deleteFilesInDir(File dir) {
        return FileUtils.deleteFilesInDir(dir);
    }

    public static List<File> listFilesInDir(String dir) {
        return FileUtils.listFilesInDir(dir);
    }

    /** The names (not paths) of the directory's entries, sorted by name; empty when it is missing. */
    public static ArrayList<String> orderByName(String dirPath) {
        ArrayList<String> names = new ArrayList<>();
        String[] list = dirPath == null ? null : new File(dirPath).list();
        if (list != null) {
            Arrays.sort(list);
            names.addAll(Arrays.asList(list));
        }
        return names;
    }

    /** The file's length in bytes, as text. */
    public static String getSize(String path) {
        return String.valueOf(getLength(path));
    }

    public static long getLength(String path) {
        File file = FileUtils.getFileByPath(path);
        return file == null || !file.isFile() ? 0 : file.length();
    }

    public static long getFileLength(String path) {
        return getLength(path);
    }

    public static String getDirName(String path) {
        return FileUtils.getDirName(path);
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    public static String getFileName(File file) {
        return FileUtils.getFileName(file);
    }

    public static String getFileNameNoExtension(String path) {
        return FileUtils.getFileNameNoExtension(path);
    }

    public static String getFileNameNoExtension(File file) {
        return FileUtils.getFileNameNoExtension(file);
    }

    public static String getFileExtension(String path) {
        return FileUtils.getFileExtension(path);
    }

    public static String getFileExtension(File file) {
        return FileUtils.getFileExtension(file);
    }

    /** The file path that a content or file Uri, or a plain path parsed as a Uri, stands for, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }

    /** True when the file is a video that the platform can read (it has a video track). */
    public static boolean videoFileVarible(String path) {
        if (!isFileExists(path)) return false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
