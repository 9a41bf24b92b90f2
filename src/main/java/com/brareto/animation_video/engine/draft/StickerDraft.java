/*
 * Field-only record of one sticker with its timing, transform, animation, keyframes, asset id, the
 * sticker asset and a preview.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 贴纸
 */
public class StickerDraft {
    public AxisDraft axis;
    public TransformDraft transform;
    public AnimationDraft animationDraft;
    public List<KeyFrameDraft> keyFrame;
    public String assetId;
    @DraftResource(destDir = "sticker")
    public String asset;
    @Deprecated
    public String filePath;
    @Deprecated
    public String link;
    /**
     * Shares the sticker directory with asset, but of the two only this one is marked canEmpty.
     */
    @DraftResource(destDir = "sticker", canEmpty = true)
    public String previewAsset;
    @Deprecated
    public String previewPath;
}
