/*
 * Field-only record of a post filter: name, asset id, an asset marked for the filter directory,
 * intensity and timing axis.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.annotation.DraftResource;

/**
 * @describe 后期滤镜
 */
public class FilterDraft {
    public String name;
    public String assetId;
    @DraftResource(destDir = "filter")
    public String asset;
    @Deprecated
    public String link;
    @Deprecated
    public String assetFilePath;
    public float intensity;
    public AxisDraft axis;
}
