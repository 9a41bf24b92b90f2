package com.brareto.route.service;

import android.app.Activity;
import android.content.Context;

import com.brareto.route.callback.CrashListener;
import com.brareto.route.callback.LevelListener;
import com.brareto.route.module.ModuleService;

/**
 * Provided by ServiceRouter.getAppService, which substitutes a reflective fallback when the main
 * module is absent.
 */
public interface AppService extends ModuleService {

    Context getContext();

    /**
     * The key is appended to the generated file name.
     */
    String newCachePath(String key);

    void launchPage(Activity activity, String action);

    void setLevelErrorListener(LevelListener listener);

    String getToken();

    void addListener(CrashListener listener);

    void removeListener(CrashListener listener);

    /** The app's context, under the names the modules use. */
    default Context getAppContext() {
        return getContext();
    }

    default Context getVisualService() {
        return getContext();
    }

    /** A new file path in the app's external cache, ending with fileType. */
    default String getCacheFilePath(String fileType) {
        return newCachePath(fileType);
    }

    default void registerCrashListener(CrashListener listener) {
        addListener(listener);
    }

    default void unRegisterCrashListener(CrashListener listener) {
        removeListener(listener);
    }

    /** Asks the server for the user's member level and tells the listener. */
    default void queryLevel(LevelListener listener) {
        setLevelErrorListener(listener);
    }

    default void requestUserLevel(LevelListener listener) {
        setLevelErrorListener(listener);
    }
}
