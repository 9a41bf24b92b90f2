package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;

/**
 * @describe 调色
 */
public class PaletteDraft {
    /**
     * getMaxOutPoint counts this axis through SceneDraft.paletteList.
     */
    public AxisDraft axis;
    public float brightness;  // 亮度
    public float contrast;    // 对比度
    public float saturation;  // 饱和度
    public float vignetting;  // 暗角
    public float sharpen;     // 锐度
}
