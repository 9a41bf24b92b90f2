/*
 * Stores values of every type in one map by key, with key frames kept apart per key.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an effect keeps the
 * parameters and key frames that are set on it and answers them back; the engine that would apply
 * them to pictures is not here.
 */
public class NvsFx {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, TreeMap<Long, Double>> keyframes = new HashMap<>();
    private float filterIntensity = 1f;
    private boolean regional;
    private float regionalFeatherWidth;
    private float[] region;
    private boolean ignoreBackground;

    /** Whether the effect leaves the clip's background fill out. */
    public void setIgnoreBackground(boolean ignore) {
        ignoreBackground = ignore;
    }

    public void setFloatVal(String key, double val) {
        values.put(key, val);
    }

    /**
     * An unset key other than the two scales gives 0 here, whereas the SDK answers with the
     * parameter's own default.
     */
    public double getFloatVal(String key) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        // A scale that was never set is the effect's own size.
        return "Scale X".equals(key) || "Scale Y".equals(key) ? 1 : 0;
    }

    /** A key frame at time (microseconds, from the effect's in point). */
    public void setFloatValAtTime(String key, double val, long time) {
        TreeMap<Long, Double> frames = keyframes.get(key);
        if (frames == null) {
            frames = new TreeMap<>();
            keyframes.put(key, frames);
        }
        frames.put(time, val);
    }

    /** The value at time, linear between key frames, held before the first and after the last. */
    public double getFloatValAtTime(String key, long time) {
        TreeMap<Long, Double> frames = keyframes.get(key);
        if (frames == null || frames.isEmpty()) {
            return getFloatVal(key);
        }
        Map.Entry<Long, Double> lo = frames.floorEntry(time);
        Map.Entry<Long, Double> hi = frames.ceilingEntry(time);
        if (lo == null) {
            return hi.getValue();
        }
        if (hi == null || hi.getKey().equals(lo.getKey())) {
            return lo.getValue();
        }
        double f = (time - lo.getKey()) / (double) (hi.getKey() - lo.getKey());
        return lo.getValue() + (hi.getValue() - lo.getValue()) * f;
    }

    public boolean removeKeyframeAtTime(String key, long time) {
        TreeMap<Long, Double> frames = keyframes.get(key);
        return frames != null && frames.remove(time) != null;
    }

    public boolean removeAllKeyframe(String key) {
        return keyframes.remove(key) != null;
    }

    public void setIntVal(String key, int val) {
        values.put(key, val);
    }

    public int getIntVal(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void setBooleanVal(String key, boolean val) {
        values.put(key, val);
    }

    public boolean getBooleanVal(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public void setStringVal(String key, String val) {
        values.put(key, val);
    }

    public String getStringVal(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public void setMenuVal(String key, String val) {
        values.put(key, val);
    }

    public String getMenuVal(String key) {
        return getStringVal(key);
    }

    public void setColorVal(String key, NvsColor color) {
        values.put(key, color);
    }

    public NvsColor getColorVal(String key) {
        Object v = values.get(key);
        return v instanceof NvsColor ? (NvsColor) v : null;
    }

    public void setPosition2DVal(String key, NvsPosition2D val) {
        values.put(key, val);
    }

    public NvsPosition2D getPosition2DVal(String key) {
        Object v = values.get(key);
        return v instanceof NvsPosition2D ? (NvsPosition2D) v : null;
    }

    public void setPosition3DVal(String key, NvsPosition3D val) {
        values.put(key, val);
    }

    public NvsPosition3D getPosition3DVal(String key) {
        Object v = values.get(key);
        return v instanceof NvsPosition3D ? (NvsPosition3D) v : null;
    }

    public void setFilterIntensity(float val) {
        filterIntensity = val;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setRegional(boolean regional) {
        this.regional = regional;
    }

    public boolean getRegional() {
        return regional;
    }

    public void setRegion(float[] region) {
        this.region = region;
    }

    public void setRegionalFeatherWidth(float width) {
        regionalFeatherWidth = width;
    }

    public float getRegionalFeatherWidth() {
        return regionalFeatherWidth;
    }

    public NvsARFaceContext getARFaceContext() {
        return null;
    }

    public NvsARSceneManipulate getARSceneManipulate() {
        return null;
    }

    public NvsFxDescription getDescription() {
        return null;
    }

    public NvsPaintingEffectContext getPaintingEffectContext() {
        return null;
    }

    public NvsParticleSystemContext getParticleSystemContext() {
        return null;
    }
}
