/*
 * Wraps a picture-in-picture clip. It gives the clip its own history manager and an interactive
 * with no Timeline. Its core's commit hook does nothing and returns false.
 */
package com.valtara.timeline.refactor.video_clip;

import android.content.Context;

import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.refactor.dialog.CommitSupport;

public class PipVideoClip extends VideoClip<PipVideoClipCore> {

    public PipVideoClip(VideoTrack videoTrack, NvsVideoClip clip) {
        super(new DefaultVideoTrackInteractive(null, videoTrack, new VideoTrackHistoryManager()), clip);
    }

    @Override
    protected PipVideoClipCore createCore(NvsVideoClip nvsVideoClip) {
        return new PipVideoClipCore(new CommitSupport() {
            @Override
            public boolean commit() {
                return false;
            }
        }, nvsVideoClip);
    }

    @Override
    protected boolean filterSupportAll() {
        return false;
    }

    @Override
    public long getMaxDuration() {
        // Non-video sources such as images get no length limit.
        return isVideoType() ? super.getMaxDuration() : Long.MAX_VALUE;
    }

    @Override
    public void replaceSourceFile(Context context, String newFilePath, boolean toSyncDraft) {
        // Replacement creates a new SDK clip at the same index and swaps it into this wrapper.
        NvsVideoClip newVideoClip = trackInteractive.createVideoClip(true, getIndex(), newFilePath);
        setClip(newVideoClip, toSyncDraft);
    }
}
