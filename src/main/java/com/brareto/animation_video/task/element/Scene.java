package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.SceneDraft;
import com.brareto.animation_video.task.timeline.draft.AudioTrackDraft;
import com.brareto.animation_video.task.timeline.draft.CaptionTrackDraft;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;
import com.brareto.animation_video.task.timeline.draft.PaintTrackDraft;
import com.brareto.animation_video.task.timeline.draft.RoleTrackDraft;
import com.brareto.animation_video.task.timeline.draft.StickerTrackDraft;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;

/**
 * One scene of a Player: each track getter returns a draft type, except getTrack, which returns
 * the pip Track.
 */
public interface Scene {

    /** The background track: images and videos one after another. */
    VideoTrackDraft getMaterialTrack();

    RoleTrackDraft getMotionTrack();

    /** Music, sound effects and voice. */
    AudioTrackDraft getBackground();

    StickerTrackDraft getMusicTrack();

    /** Animated stickers and images over the background. */
    MaterialTrackDraft getPaintTrack();

    CaptionTrackDraft getCaptionGroup();

    PaintTrackDraft getMaterialGroup();

    /** Special effects, filters and palettes. */
    FilterTrackDraft getPipTrack();

    /** The picture-in-picture track. */
    Track getTrack();

    long getOutPoint();

    void clear();

    /**
     * bindDraft restores a scene from a SceneDraft and outputDraft saves it.
     */
    void bindDraft(SceneDraft draft);

    SceneDraft outputDraft();

}
