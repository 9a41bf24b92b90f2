/*
 * Wraps one SDK effect of type FX attached to a host of type T; subclasses supply only how the
 * effect is created, removed and keyframed. Call setFxType first, then addFxToHost, which stores
 * the subclass's addFx result in fx. Every other accessor forwards to that stored effect. Only the
 * filter-intensity pair tolerates a missing effect; the rest expect addFxToHost to have run and
 * removeFromHost not to have cleared fx.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;

public abstract class BaseVideoFx<T, FX extends NvsFx> implements VideoFx<FX> {
    protected T host;
    protected FX fx;
    /**
     * Each subclass's addFx reads this to choose the built-in or packaged creation call, so it
     * must be set before addFxToHost; it starts as built-in.
     */
    private @FxType int fxType = VideoFx.FX_TYPE_BUILTIN;

    public BaseVideoFx(T host) {
        this.host = host;
    }

    @Override
    public VideoFx<?> addFxToHost(int i, String s) {
        this.fx = addFx(i, s);
        return this;
    }

    /**
     * 添加特效操作
     */
    protected abstract FX addFx(int i, String s);

    /**
     * 获取特效类型
     */
    public @FxType int getFxType() {
        return fxType;
    }

    /**
     * 设置特效类型
     */
    public VideoFx<?> setFxType(@FxType int fxType) {
        this.fxType = fxType;
        return this;
    }

    public boolean getBooleanVal(String s) {
        return fx.getBooleanVal(s);
    }

    public NvsColor getColorVal(String s) {
        return fx.getColorVal(s);
    }

    public float getFilterIntensity() {
        // Returns 0 when no effect is attached, as before addFxToHost or after removeFromHost
        // nulls fx; the matching setter is then silently ignored.
        return fx == null ? 0 : fx.getFilterIntensity();
    }

    public double getFloatVal(String s) {
        return fx.getFloatVal(s);
    }

    public FX getFx() {
        return fx;
    }

    public String getStringVal(String s) {
        return fx.getStringVal(s);
    }

    public VideoFx<?> setBooleanVal(String s, boolean b) {
        fx.setBooleanVal(s, b);
        return this;
    }

    public VideoFx<?> setColorVal(String s, NvsColor nvsColor) {
        fx.setColorVal(s, nvsColor);
        return this;
    }

    public VideoFx<?> setFilterIntensity(float v) {
        if (fx != null) {
            fx.setFilterIntensity(v);
        }
        return this;
    }

    public VideoFx<?> setFloatVal(String s, double v) {
        fx.setFloatVal(s, v);
        return this;
    }

    public VideoFx<?> setIgnoreBackground(boolean b) {
        fx.setIgnoreBackground(b);
        return this;
    }

    public VideoFx<?> setRegion(float[] floats) {
        fx.setRegion(floats);
        return this;
    }


    public VideoFx<?> setRegional(boolean b) {
        fx.setRegional(b);
        return this;
    }

    public VideoFx<?> setRegionalFeatherWidth(int i) {
        fx.setRegionalFeatherWidth(i);
        return this;
    }

    public VideoFx<?> setStringVal(String s, String s1) {
        fx.setStringVal(s, s1);
        return this;
    }

    public T getHost() {
        return host;
    }

    @Override
    public VideoFx<?> changeInPoint(long newPoint) {
        // The default hands back this unchanged; TimelineFx and VideoTrackFx override both point
        // changes, VideoClipFx keeps the no-op.
        return VideoFxDefaults.changeInPoint(this, newPoint);
    }

    @Override
    public VideoFx<?> changeOutPoint(long newPoint) {
        return VideoFxDefaults.changeOutPoint(this, newPoint);
    }
}
