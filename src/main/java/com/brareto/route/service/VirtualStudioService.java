package com.brareto.route.service;

import android.app.Activity;

import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.BooleanListener;
import com.brareto.route.callback.MusicVolumeListener;
import com.brareto.route.callback.StringTripleListener;
import com.brareto.route.module.ModuleService;

/**
 * Resolved from "/main/brareto_virtual_studio"; the implementing class must declare this interface
 * itself for the proxy cast to succeed.
 */
public interface VirtualStudioService extends ModuleService {

    void loadTemplate(String model);

    void clear();

    void bindActivity(Activity activity);

    void setEffectEnabled(boolean enabled, BooleanListener booleanListener);

    void registerClearListener(StringTripleListener listener);

    void renderSky(float itemMargin,ModuleMusiic moduleMusiic, MusicVolumeListener listener);
}
