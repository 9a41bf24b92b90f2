package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.MaterialRowDraft;
import com.brareto.animation_video.task.element.MaterialGroup;

import java.util.List;

/**
 * Animated stickers and images over the background, one group per added material.
 */
public interface MaterialTrackDraft {
    List<MaterialGroup> getGroups();

    /** Adds the sticker package (packageId, asset file) at the playhead as a new group. */
    MaterialGroup addMaterialGroup(String packageId, String asset);

    List<MaterialRowDraft> outputDraft();

    void loadMaterials(List<MaterialRowDraft> materialDrafts);

    long getOutPoint();

    void clear();
}
