/*
 * Holds one scene's track lists and reports the latest out point among them by walking its public
 * fields reflectively.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.row.CaptionRowDraft;
import com.brareto.animation_video.engine.draft.row.MaterialRowDraft;
import com.brareto.animation_video.engine.draft.row.PaintBoardRowDraft;
import com.brareto.animation_video.engine.draft.row.PipRowDraft;
import com.brareto.animation_video.engine.draft.row.SoundRowDraft;
import com.brareto.animation_video.engine.draft.row.StickerRowDraft;
import com.brareto.animation_video.engine.draft.row.VoiceRowDraft;

import java.lang.reflect.Field;
import java.util.List;

public class SceneDraft {
    public List<MaterialRowDraft> materialRowList;
    public List<CaptionRowDraft> captionRowList;
    public List<PipRowDraft> pipRowDraftList;
    public List<StickerRowDraft> stickerRowList;
    public List<BackgroundDraft> backgroundList;
    public List<SoundRowDraft> soundRowList;
    public List<PaintBoardRowDraft> paintBoardRowList;
    public List<VoiceRowDraft> voiceRowList;
    public List<RoleDraft> roleList;
    public List<SpecialEffectDraft> specialEffect;
    public List<FilterDraft> filterList;
    public List<PaletteDraft> paletteList;


    /**
     * @return 当前草稿文件最大出点
     */
    public long getMaxOutPoint() {
        // An IllegalAccessException is printed and reported as 0, the same value an empty scene
        // gives.
        try {
            return getMaxOutPoint(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @warn 反射调用
     */
    private long getMaxOutPoint(Object bean) throws IllegalAccessException {
        // Null beans add nothing; 0 is also the starting maximum.
        if (null == bean) return 0;
        long result = 0;
        // getFields returns only public fields, inherited ones included, and only fields declared
        // exactly as AxisDraft or List are read, so transforms, strings and numbers are skipped.
        for (Field field : bean.getClass().getFields()) {
            if (field.getType() == AxisDraft.class) {
                AxisDraft draft = (AxisDraft) field.get(bean);
                if (null != draft) {
                    result = Math.max(result, draft.outPoint);
                }
            } else if (field.getType() == List.class) {
                // Each list element is searched recursively, so nested lists such as
                // RoleDraft.motionList reach MotionDraft axes; e.g. a background with outPoint
                // 5000 and a filter with 8000 give 8000.
                List beans = (List) field.get(bean);
                if (null != beans) {
                    for (Object b : beans) {
                        result = Math.max(result, getMaxOutPoint(b));
                    }
                }
            }
        }
        return result;
    }
}
