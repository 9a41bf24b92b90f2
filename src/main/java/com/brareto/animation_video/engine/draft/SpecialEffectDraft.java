/*
 * Field-only record of a special effect: timing axis, name, asset id and an asset marked for
 * special_effect, beside deprecated path and link fields.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.annotation.DraftResource;

/**
 * @describe 特效资源
 */
public class SpecialEffectDraft {
    public AxisDraft axis;
    public String name;
    public String assetId;
    @DraftResource(destDir = "special_effect")
    public String asset;
    @Deprecated
    public String assetFilePath;
    @Deprecated
    public String link;
}
