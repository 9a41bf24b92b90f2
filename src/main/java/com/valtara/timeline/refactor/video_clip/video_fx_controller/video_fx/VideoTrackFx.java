/*
 * Attaches an effect across a video track and forwards in and out point changes and keyframe edits
 * to the SDK track effect.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoTrack;

/**
 * 轨道上的特效
 */
public class VideoTrackFx extends BaseVideoFx<NvsVideoTrack, NvsTrackVideoFx> {
    public VideoTrackFx(NvsVideoTrack nvsVideoTrack) {
        super(nvsVideoTrack);
    }

    @Override
    public VideoFx<?> changeInPoint(long newPoint) {
        fx.changeInPoint(newPoint);
        return this;
    }

    @Override
    public VideoFx<?> changeOutPoint(long newPoint) {
        fx.changeOutPoint(newPoint);
        return this;
    }

    @Override
    public double getFloatValAtTime(String s, long timestamp) {
        return fx.getFloatValAtTime(s, timestamp);
    }

    @Override
    protected NvsTrackVideoFx addFx(int i, String s) {
        // The index is ignored; the effect covers from 0 for the track's duration at the time of
        // adding, and every non-built-in type uses the packaged call.
        if (getFxType() == VideoFx.FX_TYPE_BUILTIN) {
            return host.addBuiltinTrackVideoFx(0, host.getDuration(), s);
        } else {
            return host.addPackagedTrackVideoFx(0, host.getDuration(), s);
        }
    }

    @Override
    public VideoFx<?> removeAllKeyFrame(String s) {
        fx.removeAllKeyframe(s);
        return this;
    }

    @Override
    public VideoFx<?> removeFromHost() {
        // Expects an attached effect; fx is then cleared, so only the filter-intensity methods
        // stay usable until the next addFxToHost.
        host.removeTrackVideoFx(fx);
        this.fx = null;
        return this;
    }

    @Override
    public VideoFx<?> removeKeyFrame(String s, long timestamp) {
        fx.removeKeyframeAtTime(s, timestamp);
        return this;
    }

    @Override
    public VideoFx<?> setFloatValAtTime(String s, double v, long timestamp) {
        fx.setFloatValAtTime(s, v, timestamp);
        return this;
    }
}
