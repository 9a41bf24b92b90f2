/*
 * Tells whether the system property ro.miui.ui.version.name is set, working out the answer once
 * and caching it in a static Boolean. Before Android O it loads build.prop from the system root
 * directory and checks for the key. From O on it calls the hidden SystemProperties.get through
 * reflection and treats a non-empty value as present.
 */
package com.brareto.magic_common.common.view.bubbleseekbar;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

class MiuiDetector {
    /**
     * Shared across calls and filled only on the pre-O path.
     */
    private static Properties props = new Properties();
    private static Boolean miuiCache;

    static boolean isMiui() {
        // The cached answer skips the file read or the reflection on every later call.
        if (miuiCache != null) return miuiCache;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                props.load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // If reading the file failed, props stays empty and the result is false.
            miuiCache = props.containsKey("ro.miui.ui.version.name");
        } else {
            try {
                Class clz = Class.forName("android.os.SystemProperties");
                Method get = clz.getDeclaredMethod("get", String.class);
                String name = (String) get.invoke(null, "ro.miui.ui.version.name");
                miuiCache = !TextUtils.isEmpty(name);
            } catch (Exception e) {
                miuiCache = false;
            }
        }

        return miuiCache;
    }
}
