/*
 * Exposes a list of sticker clips.
 */
package com.brareto.animation_video.task.element;

import java.util.List;

public interface StickerGroup {
    List<StickerClip> getStickers();
}
