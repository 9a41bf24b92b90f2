/*
 * Stores the in, out and period animations of a caption as a draft. Each has a duration, an asset
 * and an asset id, plus link and path fields marked deprecated. The three asset fields carry
 * @DraftResource with canEmpty true and destDir "caption_anim".
 */
package com.brareto.animation_video.engine.draft.base;

import com.brareto.animation_video.annotation.DraftResource;

public class AnimationDraft {
    /**
     * Durations default to 0 when no animation is set.
     */
    public long inDuration;
    public long outDuration;
    public long periodDuration;

    @DraftResource(canEmpty = true, destDir = "caption_anim")
    public String inAnimAsset;
    public String inAnimAssetId;
    @Deprecated
    public String inAnimAssetLink;
    @Deprecated
    public String inAnimAssetPath;

    @DraftResource(canEmpty = true, destDir = "caption_anim")
    public String outAnimAsset;
    public String outAnimAssetId;

    @Deprecated
    public String outAnimAssetLink;
    @Deprecated
    public String outAnimAssetPath;

    @DraftResource(canEmpty = true, destDir = "caption_anim")
    public String periodAnimAsset;

    public String periodAnimAssetId;

    @Deprecated
    public String periodAnimAssetLink;
    @Deprecated
    public String periodAnimAssetPath;


}
