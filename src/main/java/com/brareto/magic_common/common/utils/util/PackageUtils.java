/*
 * Reads the package name from the Application, so AppContext must be initialised first.
 */
package com.brareto.magic_common.common.utils.util;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getPackageName() {
        return AppContext.getApp().getPackageName();
    }
}
