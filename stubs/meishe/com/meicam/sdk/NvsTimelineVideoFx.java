package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an effect over a span
 * of the whole timeline.
 */
public class NvsTimelineVideoFx extends NvsFx {
    private final String builtinName;
    private final String packageId;
    long inPoint;
    long outPoint;
    private float zValue;

    NvsTimelineVideoFx(String builtinName, String packageId, long inPoint, long duration) {
        this.builtinName = builtinName;
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
    }

    /** Effects with a higher z value are applied over those with a lower one. */
    public void setZValue(float zValue) {
        this.zValue = zValue;
    }

    public float getZValue() {
        return zValue;
    }

    public String getBuiltinTimelineVideoFxName() {
        return builtinName;
    }

    public String getTimelineVideoFxPackageId() {
        return packageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    /** @return the in point now; it stays before the out point */
    public long changeInPoint(long newInPoint) {
        inPoint = Math.max(0, Math.min(newInPoint, outPoint - 1));
        return inPoint;
    }

    /** @return the out point now; it stays after the in point */
    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(inPoint + 1, newOutPoint);
        return outPoint;
    }
}
