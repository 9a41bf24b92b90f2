/*
 * Service interface reached at "/main/flow_pic_service"; ServiceRouter returns null without the
 * module. Results come back through FinishListener or MusicPanelCallback.
 */
package com.brareto.route.service;

import android.app.Activity;

import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicPanelCallback;
import com.brareto.route.module.ModuleService;

public interface FlowPicService extends ModuleService {

    void pickImage(Activity activity, FinishListener finishListener);

    void applyMusic(ModuleMusiic moduleMusiic, MusicPanelCallback musicPanelCallback);

    void release();
}
