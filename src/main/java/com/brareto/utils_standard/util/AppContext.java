/*
 * Keeps no state of its own: init passes the application to AppInitializer, and getApp, getContext
 * and get all read it back through AppInitializer.getApp.
 */
package com.brareto.utils_standard.util;

import android.app.Application;

import com.syrira.common.utils.util.AppInitializer;

/** The running application, for the helpers of this library. */
public final class AppContext {
    private AppContext() {
    }

    public static void init(Application application) {
        AppInitializer.init(application);
    }

    public static Application getApp() {
        return AppInitializer.getApp();
    }

    public static Application getContext() {
        return getApp();
    }

    public static Application get() {
        return getApp();
    }
}
