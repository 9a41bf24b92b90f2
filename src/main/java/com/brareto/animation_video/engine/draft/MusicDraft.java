/*
 * Field-only record of a music track: timing axis, name, volume and an asset marked for the music
 * directory.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.annotation.DraftResource;

public class MusicDraft {
    public AxisDraft axis;
    public String name;
    public float volume;
    @DraftResource(destDir = "music")
    public String asset;
    @Deprecated
    public String link;
    @Deprecated
    public String filePath;
}
