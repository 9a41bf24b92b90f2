/*
 * Name, file path, timing axis and volume of a sound effect; filePath carries no @DraftResource.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;

public class SoundEffectDraft {
    public String name;
    public String filePath;
    public AxisDraft axis;
    public float volume;
}
