package com.brarilio.segment.box;

/** File names for the audio steps, in the SDK's temp folder. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean fileExists(String path) {
        return TextUtils2.fileExists(path);
    }

    public static void deleteFile(String path) {
        TextUtils2.deleteFile(path);
    }

    public static String newTempPath() {
        return TextUtils2.createTempPath();
    }

    /** A new path ending in suffix, e.g. ".wav". */
    public static String newPathWithSuffix(String suffix) {
        return TextUtils2.createTempPath().replaceAll("\\.tmp$", suffix);
    }

    /** A new path with the extension, e.g. "pcm". */
    public static String newPathWithExtension(String ext) {
        return newPathWithSuffix("." + ext);
    }
}
