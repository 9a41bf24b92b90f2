/*
 * Attaches an effect to a whole timeline and, unlike the base default, actually moves its in and
 * out points by forwarding to the SDK effect.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;

public class TimelineFx extends BaseVideoFx<NvsTimeline, NvsTimelineVideoFx> {

    public TimelineFx(NvsTimeline nvsTimeline) {
        super(nvsTimeline);
    }

    /**
     * 改变特效入点
     */
    public VideoFx<?> changeInPoint(long newPoint) {
        fx.changeInPoint(newPoint);
        return this;
    }

    /**
     * 改变特效出点
     */
    public VideoFx<?> changeOutPoint(long newPoint) {
        fx.changeOutPoint(newPoint);
        return this;
    }

    public double getFloatValAtTime(String s, long timestamp) {
        return fx.getFloatValAtTime(s, timestamp);
    }

    @Override
    protected NvsTimelineVideoFx addFx(int i, String s) {
        // The index argument is ignored; the effect spans from time 0 for the timeline's duration
        // at the moment of adding, and any type other than built-in, custom included, takes the
        // packaged call.
        if (getFxType() == VideoFx.FX_TYPE_BUILTIN) {
            return host.addBuiltinTimelineVideoFx(0, host.getDuration(), s);
        } else {
            return host.addPackagedTimelineVideoFx(0, host.getDuration(), s);
        }
    }

    @Override
    public VideoFx<?> removeAllKeyFrame(String s) {
        fx.removeAllKeyframe(s);
        return this;
    }

    @Override
    public VideoFx<?> removeFromHost() {
        // Clearing fx afterwards makes getFilterIntensity report 0; other calls need a new
        // addFxToHost first.
        host.removeTimelineVideoFx(fx);
        this.fx = null;
        return this;
    }

    @Override
    public VideoFx<?> removeKeyFrame(String s, long timestamp) {
        fx.removeKeyframeAtTime(s, timestamp);
        return this;
    }

    @Override
    public VideoFx<?> setFloatValAtTime(String name, double value, long timestamp) {
        fx.setFloatValAtTime(name, value, timestamp);
        return this;
    }
}
