package com.syrira.common.utils.util;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Holds the application for the shared helpers. The application class calls init(this) at start;
 * before that, getApp() finds the running application itself.
 */
public final class AppInitializer {
    private static Application app;

    private AppInitializer() {
    }

    public static void init(Application application) {
        app = application;
        Utils.init(application);
    }

    public static Application getApp() {
        if (app == null) {
            app = Utils.getApp();
        }
        return app;
    }
}
