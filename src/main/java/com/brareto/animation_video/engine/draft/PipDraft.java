/*
 * Field-only record of one picture-in-picture item: timing, transform, keyframes, source file,
 * video flag, offset, color, speed, volume and alpha.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;
import com.brareto.animation_video.model.ColorBean;

import java.util.List;

public class PipDraft {
    public static final long KEYFRAME_OFFSET = -1L;

    public AxisDraft axis;
    public TransformDraft transform;
    public List<KeyFrameDraft> keyFrame;
    @DraftResource(destDir = "pip")
    public String videoPath;  // pip素材的文件路径
    public boolean isVideo;  // 是否视频
    /**
     * Starts at KEYFRAME_OFFSET (-1), so an offset that was never set differs from an explicit 0.
     */
    public long offset = KEYFRAME_OFFSET;
    public ColorBean colorBean;
    public double speed;
    public float volume;
    public float alpha;

}
