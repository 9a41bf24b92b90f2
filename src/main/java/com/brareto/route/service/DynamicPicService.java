/*
 * Service interface reached at "/main/dynamic_pic_service" through ServiceRouter, which returns
 * null when the module is absent. Its methods take an Activity, music or video settings, or an int
 * type, and report back through the given listeners.
 */
package com.brareto.route.service;

import android.app.Activity;

import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.bean.ModuleVideo;
import com.brareto.route.callback.MusicPanelListener;
import com.brareto.route.callback.StringConsumer;
import com.brareto.route.callback.VideoSelectListener;
import com.brareto.route.module.ModuleService;

public interface DynamicPicService extends ModuleService {

    void bindActivity(Activity activity);

    void selectMusic(ModuleMusiic musiic, MusicPanelListener listener);

    void selectVideo(ModuleVideo videoInfo, VideoSelectListener listener);

    void requestMedia(int type, StringConsumer consumer);
}
