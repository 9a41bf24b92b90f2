/*
 * Each method returns the library call's result unchanged, and an IOException from it reaches the
 * caller as is; nothing is checked or caught here, so null or missing inputs behave exactly as in
 * the library.
 */
package com.syrira.common.utils.util;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/** Zips and unzips files and folders (hands on to utilcode's ZipUtils). */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static boolean zipFile(String srcPath, String zipPath) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.zipFile(srcPath, zipPath);
    }

    public static boolean zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.zipFiles(srcFiles, zipFile);
    }

    public static List<File> unzipFile(File zipFile, File destDir) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.unzipFile(zipFile, destDir);
    }
}
