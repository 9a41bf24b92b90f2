/*
 * Field-only record of one paint-board item with transform, timing and keyframes; filePath is its
 * only annotated resource, placed under file_cache.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 画板
 */
public class PaintBoardDraft {
    public TransformDraft transform;
    public AxisDraft axis;
    public List<KeyFrameDraft> keyFrame;
    @DraftResource(destDir = "file_cache")
    public String filePath;
}
