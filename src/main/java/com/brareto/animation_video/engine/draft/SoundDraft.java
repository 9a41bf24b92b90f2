/*
 * Field-only record of a sound clip: name, volume, timing axis and an asset marked for the music
 * directory.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.annotation.DraftResource;

public class SoundDraft {
    public String name;
    @DraftResource(destDir = "music")
    public String asset;
    @Deprecated
    public String link;
    @Deprecated
    public String filePath;
    public float volume;
    public AxisDraft axis;

}
