package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.StickerRowDraft;
import com.brareto.animation_video.task.element.StickerGroup;

import java.util.List;

public interface StickerTrackDraft {
    StickerGroup createStickerGroup(String label,String src,String content);
    List<StickerRowDraft> outputDraft();

    List<StickerGroup> getStickerGroups();

    long getOutPoint();

    /**
     * Same as the three-argument overload above, but without content.
     */
    StickerGroup createStickerGroup(String label,String src);


    void setRows(List<StickerRowDraft> rows);

    void clear();

}
