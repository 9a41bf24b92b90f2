/*
 * Presents a single audio clip as an NvsFx, so that a short sound can be handled by code built for
 * effects. The wrapped NvsAudioClip supplies the file path, the in and out points and the volume
 * gain, while the name and duration are held by this object. The duration is fixed at construction
 * and is not recomputed from the clip's in and out points. Every NvsFx member overridden here
 * throws a RuntimeException, so callers must use only the audio-specific accessors.
 */
package com.valtara.timeline.refactor.fx_element.fx_bridge;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsARFaceContext;
import com.meicam.sdk.NvsARSceneManipulate;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsPaintingEffectContext;
import com.meicam.sdk.NvsParticleSystemContext;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.meicam.sdk.NvsVolume;

public class ShortSoundNvsFx extends NvsFx {
    /**
     * Final and read on every call, so changes made directly on the clip show up in the getters
     * below.
     */
    private final NvsAudioClip audioClip;
    /**
     * Supplied by the caller; it can differ from getOutPoint() minus getInPoint() if the clip is
     * trimmed after this wrapper is built.
     */
    private final long audioDuration;
    /**
     * The only field that can be replaced after construction, through setName.
     */
    private String name;

    public ShortSoundNvsFx(String name, NvsAudioClip audioClip, long audioDuration) {
        this.name = name;
        this.audioClip = audioClip;
        this.audioDuration = audioDuration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return audioDuration;
    }

    public String getName() {
        return name;
    }

    public NvsAudioClip getAudioClip() {
        return audioClip;
    }

    public String getFilePath() {
        return audioClip.getFilePath();
    }

    /**
     * In and out points are read from the clip on each call, unlike getDuration().
     */
    public long getInPoint() {
        return audioClip.getInPoint();
    }

    public long getOutPoint() {
        return audioClip.getOutPoint();
    }

    /**
     * Writes straight to the clip's gain; nothing is buffered here, so there is no separate apply
     * step.
     */
    public void setVolume(float left, float right) {
        audioClip.setVolumeGain(left, right);
    }

    /**
     * Packs the clip's gain into a Pair with left as first and right as second, the same order
     * setVolume takes.
     */
    public Pair<Float, Float> getVolume() {
        NvsVolume volume = audioClip.getVolumeGain();
        return Pair.create(volume.leftVolume, volume.rightVolume);
    }

    /**
     * From here to the end each override throws, whether it reads or writes a parameter, so
     * generic effect code must not call these on a sound wrapper.
     */
    @Override
    public boolean getBooleanVal(String key) {
        throw new RuntimeException("不可用");
    }

    @Override
    public NvsColor getColorVal(String key) {
        throw new RuntimeException("不可用");
    }

    @Override
    public float getFilterIntensity() {
        throw new RuntimeException("不可用");
    }

    @Override
    public double getFloatVal(String key) {
        throw new RuntimeException("不可用");
    }

    @Override
    public int getIntVal(String key) {
        throw new RuntimeException("不可用");
    }


    @Override
    public String getMenuVal(String key) {
        throw new RuntimeException("不可用");
    }


    @Override
    public NvsPosition2D getPosition2DVal(String key) {
        throw new RuntimeException("不可用");
    }

    @Override
    public NvsPosition3D getPosition3DVal(String key) {
        throw new RuntimeException("不可用");
    }

    /**
     * The region and feather overrides throw as well, so this wrapper cannot be used as a regional
     * effect.
     */
    @Override
    public void setRegion(float[] floats) {
        throw new RuntimeException("不可用");
    }

    @Override
    public boolean getRegional() {
        throw new RuntimeException("不可用");
    }

    @Override
    public float getRegionalFeatherWidth() {
        throw new RuntimeException("不可用");
    }


    @Override
    public String getStringVal(String key) {
        throw new RuntimeException("不可用");
    }

    @Override
    public NvsARFaceContext getARFaceContext() {
        throw new RuntimeException("不可用");
    }

    @Override
    public NvsARSceneManipulate getARSceneManipulate() {
        throw new RuntimeException("不可用");
    }

    /**
     * getDescription also throws, so code that inspects an effect's description must rule out this
     * type first.
     */
    @Override
    public NvsFxDescription getDescription() {
        throw new RuntimeException("不可用");
    }

    @Override
    public NvsPaintingEffectContext getPaintingEffectContext() {
        throw new RuntimeException("不可用");
    }

    @Override
    public NvsParticleSystemContext getParticleSystemContext() {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setPosition2DVal(String key, NvsPosition2D nvsPosition2D) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setPosition3DVal(String key, NvsPosition3D nvsPosition3D) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setIntVal(String key, int val) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setBooleanVal(String key, boolean val) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setMenuVal(String key, String val) {
        throw new RuntimeException("不可用");
    }


    @Override
    public void setStringVal(String key, String val) {
        throw new RuntimeException("不可用");
    }


    @Override
    public void setColorVal(String key, NvsColor nvsColor) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setFilterIntensity(float val) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setFloatVal(String key, double val) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setRegional(boolean regional) {
        throw new RuntimeException("不可用");
    }

    @Override
    public void setRegionalFeatherWidth(float featherWidth) {
        throw new RuntimeException("不可用");
    }


}
