/*
 * Snapshot of an audio clip's volume, timeline in and out points, trims and source path.
 * copyFromClip fills it from an NvsAudioClip. pasteToClip writes back only the volume. maxDuration
 * and title come only from the constructors and are never read from the clip.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.meicam.sdk.NvsAudioClip;

public class AudioClipDraft implements Cloneable {
    public long maxDuration;
    public String title;

    public float volume;
    public long inPoint;
    public long outPoint;
    public long trimIn;
    public long trimOut;
    public String filePath;

    public AudioClipDraft() {
    }

    public AudioClipDraft(long maxDuration, String title) {
        this.maxDuration = maxDuration;
        this.title = title;
    }

    public AudioClipDraft(float volume, long inPoint, long outPoint, long trimIn, long trimOut, long maxDuration, String title, String filePath) {
        this.volume = volume;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
        this.maxDuration = maxDuration;
        this.title = title;
        this.filePath = filePath;
    }

    /**
     * Makes a shallow field copy. The strings are shared, which is harmless because they are
     * immutable. Since the class implements Cloneable, Object.clone will not throw, so the
     * blank-draft fallback is not reached.
     */
    @Override
    public AudioClipDraft clone() {
        try {
            return (AudioClipDraft) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new AudioClipDraft();
        }
    }

    public void copyFromClip(NvsAudioClip clip) {
        // Only the left channel's gain is kept, and pasteToClip applies it to both channels, so a
        // clip with unequal gains comes back balanced after a round trip.
        volume = clip.getVolumeGain().leftVolume;
        inPoint = clip.getInPoint();
        outPoint = clip.getOutPoint();
        trimIn = clip.getTrimIn();
        trimOut = clip.getTrimOut();
        filePath = clip.getFilePath();
    }

    public void pasteToClip(NvsAudioClip clip) {
        clip.setVolumeGain(volume, volume);
    }
}
