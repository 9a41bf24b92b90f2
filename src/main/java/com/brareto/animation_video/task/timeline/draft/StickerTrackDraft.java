package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.StickerRowDraft;
import com.brareto.animation_video.task.element.StickerGroup;

import java.util.List;

/**
 * Picture stickers over the background, one group per added sticker.
 */
public interface StickerTrackDraft {
    List<StickerGroup> getStickerGroups();

    /** Adds the sticker at filePath at the playhead for 3 s as a new group. */
    StickerGroup addStickerGroup(String filePath, String previewPath);

    /** Installs a sticker package and adds it; null until the package is installed. */
    StickerGroup addStickerFromFile(String path, String previewImage, String stickerConfigFilePath);

    List<StickerRowDraft> outputDraft();

    void loadStickers(List<StickerRowDraft> list);

    long getOutPoint();

    void clear();
}
