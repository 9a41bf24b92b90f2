package com.valtara.timeline.refactor.fx_element.fx;

import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;

import java.util.List;

/**
 * Editing contract for timeline elements. All time points here are relative to the timeline, as
 * the method comments state.
 */
public interface FxEditable {
    long getInPoint();

    /** 设置入点
     * @param tp 相对于timeline。
     */
    void setInPoint(long tp, boolean isPreview);
    /** 设置出点
     * @param tp 相对于timeline。
     */
    void setOutPoint(long tp, boolean isPreview);

    long getOutPoint();

    /**
     * @param start: 相对于timeline
     * @param end  :相对于timeline
     */
    void moveInOutPoint(long start, long end, boolean isPreview);

    long maxDuration();

    FxEditorFlagStyle getFlagStyle();

    void touchUp();

    List<KeyFrameDraft> getKeyFrameTimeList();
}
