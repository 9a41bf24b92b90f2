/*
 * Short names over the inherited text file helpers. read, readFile and both readText overloads
 * forward to readFile2String, while write and writeText forward to writeFileFromString. All
 * results and failures are therefore those of the inherited methods.
 */
package com.brareto.magic_common.common.utils.util;

import java.io.File;

public class TextFileUtils extends com.syrira.common.utils.util.TextFileUtils {
    protected TextFileUtils() {
    }

    public static String read(File file) {
        return readFile2String(file);
    }

    public static String readFile(File file) {
        return readFile2String(file);
    }

    public static String readText(File file) {
        return readFile2String(file);
    }

    public static String readText(String path) {
        return readFile2String(path);
    }

    public static boolean write(String path, String content) {
        return writeFileFromString(path, content);
    }

    public static boolean writeText(String path, String content) {
        return writeFileFromString(path, content);
    }
}
