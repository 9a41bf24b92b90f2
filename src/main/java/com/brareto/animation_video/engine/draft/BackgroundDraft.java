/*
 * Field-only record of one background item: its timing axis, transform and keyframes, plus an
 * asset marked for the background directory beside the deprecated filePath and link fields.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 背景
 */
public class BackgroundDraft {
    public AxisDraft axis;
    public TransformDraft transform;
    @DraftResource(destDir = "background")
    public String asset;
    @Deprecated
    public String filePath;
    @Deprecated
    public String link;
    public List<KeyFrameDraft> keyFrame;
}
