/*
 * Interface for the module at "/main/wechat_moments_service", reached through ServiceRouter, which
 * returns null when the module is absent. Each call goes through the ModuleServiceBase proxy, so
 * exceptions thrown by the implementation reach the caller unwrapped.
 */
package com.brareto.route.service;

import android.app.Activity;
import android.net.Uri;

import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicAdjustCallback;
import com.brareto.route.callback.StringCallback;
import com.brareto.route.module.ModuleService;

import java.util.ArrayList;

public interface WechatMomentsService extends ModuleService {

    void setSelectListener(FinishListener listener);

    void hideProgress();

    void openMomentsEditor(Activity activity, int mode);

    void shareImages(Activity activity, ArrayList<Uri> pathList, StringCallback stringCallback);

    void shareMoments(Activity activity, float margin, ModuleMusiic musiic, MusicAdjustCallback musicAdjustCallback);
}
