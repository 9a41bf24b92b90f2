package com.valtara.timeline.util;

import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.ZipUtils;

import java.io.File;

/**
 * Where the timeline keeps its files, and unpacking of asset packages.
 */
public class PathUtils {
    /**
     * The folder of voice recordings, made when missing.
     */
    public static String getAudioRecordFilePath() {
        File dir = new File(AppInitializer.getApp().getExternalFilesDir(null), "audioRecord");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Unpacks the zip file into outDir; false when it cannot be read.
     */
    public static boolean unZipFile(String zipPath, String outDir) {
        try {
            ZipUtils.unzipFile(new File(zipPath), new File(outDir));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
