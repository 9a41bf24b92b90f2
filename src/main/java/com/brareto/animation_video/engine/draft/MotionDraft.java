/*
 * Field-only record of one role motion with its name, asset id, timing, transform and keyframes;
 * RoleDraft.motionList holds these.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 动作
 */
public class MotionDraft {
    public String name;
    public String assetId;
    @DraftResource(destDir = "role")
    public String asset;
    @Deprecated
    public String assetLink;
    @Deprecated
    public String assetFile;
    public AxisDraft axis;
    public TransformDraft transform;
    public List<KeyFrameDraft> keyFrame;
    /**
     * A second resource of the motion, kept in its own directory and marked canEmpty, while asset
     * goes under role.
     */
    @DraftResource(destDir = "fixed_motion", canEmpty = true)
    public String fixedFrame;
}
