package com.syriRa.VCore.tools;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Full-screen window that stays on while the screen is used.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
