/*
 * Field-only record of one material clip: axis, transform, keyframes, crop flag and animation, an
 * asset marked for the material directory, and a preview path.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 素材
 */
public class MaterialDraft {
    public AxisDraft axis;
    public TransformDraft transform;
    public List<KeyFrameDraft> keyFrame;
    public boolean hasCrop;
    public AnimationDraft animationDraft;
    @DraftResource(destDir = "material")
    public String asset;
    @Deprecated
    public String filePath;
    @Deprecated
    public String link;
    public String previewPath;
}
