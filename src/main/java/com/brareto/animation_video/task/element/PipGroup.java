/*
 * Exposes a list of picture-in-picture clips.
 */
package com.brareto.animation_video.task.element;

import java.util.List;

public interface PipGroup {
    List<PipClip> getPipClips();
}
