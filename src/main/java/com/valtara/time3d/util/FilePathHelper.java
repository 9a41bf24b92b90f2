/*
 * Supplies cache directory paths; the external path comes from the application's external cache
 * directory.
 */
package com.valtara.time3d.util;

import com.brareto.magic_common.common.utils.util.AppContext;

public class FilePathHelper {
    public static String getExternalCacheRoot() {
        return AppContext.getApp().getExternalCacheDir().getAbsolutePath();
    }

    public static String getInnerCacheRoot() {
        return "";
    }
}
