/*
 * Keeps an in-memory list of PipClip elements for the PipGroup interface; getPipClips hands out
 * the live list, so callers change it directly.
 */
package com.brareto.animation_video.clip;

import com.brareto.animation_video.task.element.PipGroup;

import java.util.ArrayList;
import java.util.List;

public class ClipRegistry implements PipGroup {
    private final List<com.brareto.animation_video.task.element.PipClip> clips = new ArrayList<>();

    @Override
    public List<com.brareto.animation_video.task.element.PipClip> getPipClips() {
        return this.clips;
    }
}
