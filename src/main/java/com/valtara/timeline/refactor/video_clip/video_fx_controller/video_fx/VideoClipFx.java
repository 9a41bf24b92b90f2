/*
 * Attaches an effect to a single video clip at a chosen position in the clip's effect list; in and
 * out point changes are inherited no-ops.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;

/**
 * 视频剪辑特效操作封装
 */
public class VideoClipFx extends BaseVideoFx<NvsVideoClip, NvsVideoFx> {

    public VideoClipFx(NvsVideoClip nvsVideoClip) {
        super(nvsVideoClip);
    }

    public double getFloatValAtTime(String s, long timestamp) {
        return fx.getFloatValAtTime(s, timestamp);
    }

    @Override
    protected NvsVideoFx addFx(int i, String s) {
        // Here the index argument is the insert position; any type that is not built-in goes
        // through the packaged insert.
        if (getFxType() == VideoFx.FX_TYPE_BUILTIN) {
            return host.insertBuiltinFx(s, i);
        } else {
            return host.insertPackagedFx(s, i);
        }
    }

    @Override
    public VideoFx<?> removeAllKeyFrame(String s) {
        fx.removeAllKeyframe(s);
        return this;
    }

    @Override
    public VideoFx<?> removeFromHost() {
        // Removes by the effect's current index in the clip, and the null check makes a second
        // call harmless.
        if (fx != null) {
            host.removeFx(fx.getIndex());
            fx = null;
        }
        return this;
    }

    public VideoFx<?> removeKeyFrame(String s, long timestamp) {
        fx.removeKeyframeAtTime(s, timestamp);
        return this;
    }

    public VideoFx<?> setFloatValAtTime(String name, double value, long timestamp) {
        fx.setFloatValAtTime(name, value, timestamp);
        return this;
    }
}
