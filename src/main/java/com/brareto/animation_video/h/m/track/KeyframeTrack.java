/*
 * Keyframe positions on a track, which can be added, removed and listed.
 */
package com.brareto.animation_video.h.m.track;

import java.util.List;

public interface KeyframeTrack {

    void addKeyframe(long pos);

    void removeKeyframe(long pos);

    List<Long> getKeyframes();

}
