package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.MaterialRowDraft;
import com.brareto.animation_video.task.element.MaterialGroup;

import java.util.List;

public interface MaterialTrackDraft {


    List<MaterialGroup> getMaterialGroups();

    List<MaterialRowDraft> outputDraft();

    void setRows(List<MaterialRowDraft> rows);

    long getOutPoint();

    /**
     * Each material group is created from a label and a source.
     */
    MaterialGroup createMaterialGroup(String label, String src);

    void clear();

}
