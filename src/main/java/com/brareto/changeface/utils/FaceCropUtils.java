/*
 * Creates a face/workspace scratch directory under the app's external cache directory and gives
 * out uniquely named File handles inside it; createWorkspaceFile calls getWorkspaceDir first, so
 * the directory is made on demand.
 */
package com.brareto.changeface.utils;

import android.os.Environment;

import com.brareto.utils_standard.util.AppContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class FaceCropUtils {

    static {
        new SimpleDateFormat("yyyyMMddHHmmss");
    }

    /**
     * Both branches build the same path, so the storage state does not change the result. Any
     * exception is printed and the value reached so far is returned, possibly null.
     */
    public static final File getWorkspaceDir() {
        File externalFilesDir = null;
        try {
            final String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                externalFilesDir = new File(AppContext.getApp().getExternalCacheDir(),"face/workspace");
            }
            if (externalFilesDir == null) {
                externalFilesDir = new File(AppContext.getApp().getExternalCacheDir(),"face/workspace");
            }
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return externalFilesDir;
    }

    /**
     * Only picks a random UUID name. Nothing is written to disk, and null is returned when the
     * directory does not exist.
     */
    public static final File createWorkspaceFile() {
        File file = null;
        File workspaceDir = getWorkspaceDir();
        if (workspaceDir.exists()) {
            final String fileName = UUID.randomUUID().toString();
            file = new File(workspaceDir, fileName);
        }
        return file;
    }
}
