/*
 * Exposes a list of caption clips and an int type.
 */
package com.brareto.animation_video.task.element;

import java.util.List;

public interface CaptionTrack {
    List<CaptionClip> getCaptions();

    int getType();
}
