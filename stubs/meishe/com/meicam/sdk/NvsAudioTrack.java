package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an audio track with
 * its clips.
 */
public class NvsAudioTrack extends NvsTrack<NvsAudioClip> {
    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline);
    }

    @Override
    NvsAudioClip newClip(String path, long trimIn, long trimOut) {
        NvsAVFileInfo info = NvsAVFileInfo.read(path);
        if (info == null || info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            return null;
        }
        long out = trimOut < 0 ? info.getDuration() : trimOut;
        return new NvsAudioClip(path, NvsClip.limit(info), trimIn, out);
    }

    @Override
    public int getIndex() {
        return timeline.audioTracks.indexOf(this);
    }
}
