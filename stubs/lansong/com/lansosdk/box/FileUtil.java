package com.lansosdk.box;

import java.io.File;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: file helpers. */
public class FileUtil {
    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
