/*
 * Holds the caption clips of one track type in a mutable list; getCaptions returns that same list,
 * so callers add and remove clips by editing it directly.
 */
package com.brareto.animation_video.clip;

import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;

import java.util.ArrayList;
import java.util.List;

public class TrackGroup implements CaptionTrack {
    private final List<CaptionClip> elements;
    private final int type;

    public TrackGroup(int type) {
        this.type = type;
        this.elements = new ArrayList<>();
    }

    @Override
    public List<CaptionClip> getCaptions() {
        return elements;
    }

    @Override
    public int getType() {
        return type;
    }
}
