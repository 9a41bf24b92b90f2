package com.brareto.route.service;

import android.app.Activity;

import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicAdjustListener;
import com.brareto.route.module.ModuleService;

/**
 * Found at "/main/brareto_change_sky"; ServiceRouter returns null if the module is absent.
 */
public interface ChangeSkyService extends ModuleService {

    void setSelectListener(FinishListener listener);

    void changeSky(Activity activity, float itemMargin, ModuleMusiic moduleMusiic, MusicAdjustListener musicAdjustListener);
}
