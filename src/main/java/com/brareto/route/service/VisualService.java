/*
 * Interface for the module at "/main/visual_service", which ServiceRouter returns as null when
 * absent. Its methods take an Activity and report back through the given listener types.
 */
package com.brareto.route.service;

import android.app.Activity;

import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.ProgressListener;
import com.brareto.route.callback.StringHandler;
import com.brareto.route.module.ModuleService;

public interface VisualService extends ModuleService {

    void setSelectListener(FinishListener finishListener);

    void startRender(float margin,Activity activity, ProgressListener listener);

    void stopRender();

    void clear();

    void showPage(Activity activity,int page);

    void seekTo(long time, Activity activity, StringHandler stringHandler);
}
