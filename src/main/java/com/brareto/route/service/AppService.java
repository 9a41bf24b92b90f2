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
}
