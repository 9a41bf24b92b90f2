/*
 * Adapts string paths and File arguments to the common library's ZipUtils, which does the actual
 * compression and extraction.
 */
package com.brareto.utils_standard.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Zips and unzips (through the app's ZipUtils). */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static boolean zipFiles(List<String> srcPaths, String zipPath) throws IOException {
        List<File> files = new ArrayList<>();
        // Each path becomes a File without any existence check, and an empty list still reaches
        // the library call.
        for (String p : srcPaths) files.add(new File(p));
        return com.syrira.common.utils.util.ZipUtils.zipFiles(files, new File(zipPath));
    }

    public static List<File> unzip(File zipFile, File destDir) throws IOException {
        return com.syrira.common.utils.util.ZipUtils.unzipFile(zipFile, destDir);
    }

    /**
     * Alias of unzip; both return the library's list of extracted files.
     */
    public static List<File> unzipFile(File zipFile, File destDir) throws IOException {
        return unzip(zipFile, destDir);
    }
}
