/*
 * Timing axis, volume and a voice file path marked as a resource for the music directory.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.annotation.DraftResource;

/**
 * @describe 语音
 */
public class VoiceDraft {
    public AxisDraft axis;
    @DraftResource(destDir = "music")
    public String filePath;
    public float volume;
}
