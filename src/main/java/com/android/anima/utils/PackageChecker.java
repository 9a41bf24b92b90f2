/*
 * Reads the app's package name from SceneManager.GlobalAppContext when that is set and compares it
 * with two fixed names; neither comparison leads to any action.
 */
package com.android.anima.utils;

import com.android.anima.api.SceneManager;

public class PackageChecker {


    public static void checkGlobalPackage() {
        if (SceneManager.GlobalAppContext != null && !"com.example.primary".equals(SceneManager.GlobalAppContext.getApplicationInfo().packageName)) {
            if (!"com.example.secondary".equals(SceneManager.GlobalAppContext.getApplicationInfo().packageName)) {
            }

        }
    }

}
