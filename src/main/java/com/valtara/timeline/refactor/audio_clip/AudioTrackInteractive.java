/*
 * Track operations that an AudioClip uses to remove, re-add and move its own clip, addressed by
 * track index; addClip returns the new SDK clip.
 */
package com.valtara.timeline.refactor.audio_clip;

import com.meicam.sdk.NvsAudioClip;

public interface AudioTrackInteractive {
    void removeClip(int index);

    NvsAudioClip addClip(String filePath, long timeline, long trimIn, long trimOut);

    void changeInPoint(int index, long timelineIn);

    void changeOutPoint(int index, long timelineOut);
}
