/*
 * Shared file helpers under this package's name. The two added methods forward to FileUtils2's
 * existence check and copy.
 */
package com.brareto.magic_common.common.utils.util;

public class FileUtils extends com.syrira.common.utils.util.FileUtils {
    protected FileUtils() {
    }

    public static boolean exists(String path) {
        return FileUtils2.isFileExists(path);
    }

    public static boolean copyFile(String src, String dest) {
        return FileUtils2.copy(src, dest);
    }
}
