/*
 * Holds picture-in-picture clip groups, adds a clip from a file path into a group, and reports its
 * out point.
 */
package com.brareto.animation_video.task.element;

import java.util.List;

public interface Track {
    List<PipGroup> getClips();

    PipClip addClip(String filePath, PipGroup group);

    long getOutPoint();
}
