/*
 * Lets a filter dialog read and change a clip's filter name, intensity and colour adjustments,
 * report through supportEffectAll whether apply-to-all is offered, and spread filter or colour
 * changes to all before commit.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.AdjustColorHelper;

public interface FilterSupport extends CommitSupport{
    void filterEffectAll();
    void filterColorEffectAll();
    boolean supportEffectAll();

    String getFilter();
    int getFilterIntensity();

    void changeFilter(String filter);
    void changeFilter(ResponseFilterInfo filterInfo);

    void changeFilterIntensity(int filterIntensity);

    AdjustColorHelper getAdjustColorHelper();
}
