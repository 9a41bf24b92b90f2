/*
 * Declares a timed color adjustment with float hue, red, green, blue and alpha values. Each value
 * has a getter and setter. The clip is saved through PaletteDraft and can be deleted.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.PaletteDraft;
import com.brareto.animation_video.h.m.track.TimedItem;

public interface PaletteClip extends TimedItem {
    void bindDraft(PaletteDraft obj);

    int getId();

    float getHue();

    void setHue(float hue);

    float getRed();

    void setRed(float value);

    float getBlue();

    void setBlue(float value);

    float getGreen();

    void setGreen(float value);

    float getAlpha();

    void setAlpha(float value);

    PaletteDraft outputDraft();

    void delete();
}
