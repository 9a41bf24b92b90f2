/*
 * Declares a timed special effect with an id and a name, saved through SpecialEffectDraft and
 * deletable.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.SpecialEffectDraft;
import com.brareto.animation_video.task.Callback2;
import com.brareto.animation_video.h.m.track.TimedItem;

public interface SpecialEffectClip extends TimedItem {
    int getId();
    String getName();

    /**
     * Takes the effect name, package id and path, and hands a SpecialEffectClip back through the
     * callback.
     */
    void load(String effectName, String effectPackageId, String path, Callback2<SpecialEffectClip> callBack);
    void bindDraft(SpecialEffectDraft obj);

    SpecialEffectDraft outputDraft();

    void delete();
}
