/*
 * Static-only holder of a download method that takes a package directory.
 */
package com.valtara.timeline.refactor.utils;

public class TransitionUtils {

    private TransitionUtils() {
    }

    public static void download(String fxReleasePackageDir) {
    }

}
