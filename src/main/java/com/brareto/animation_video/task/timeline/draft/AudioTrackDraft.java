package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.SoundRowDraft;
import com.brareto.animation_video.engine.draft.row.VoiceRowDraft;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.element.VoiceClip;

import java.util.List;

/**
 * Voice and sound clips come grouped as lists of lists, while music is a single flat list.
 */
public interface AudioTrackDraft {
    List<List<SoundClip>> getSoundClipGroups();

    /**
     * Voices are created from a path alone; sounds and music also need a name.
     */
    VoiceClip createVoice(String path);

    void setVoiceRows(List<VoiceRowDraft> voiceRows);

    SoundClip createSound(String name, String path);

    List<VoiceRowDraft> getVoiceRows();

    void setSoundRows(List<SoundRowDraft> soundRows);

    List<SoundRowDraft> getSoundRows();

    List<MusicClip> getMusics();

    List<List<VoiceClip>> getVoiceClipGroups();

    long getOutPoint();

    MusicClip createMusic(String name, String path);

}
