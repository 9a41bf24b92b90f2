package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an effect over a span
 * of one video track.
 */
public class NvsTrackVideoFx extends NvsFx {
    private final String packageId;
    private String builtinName;
    private long inPoint;
    private long outPoint;

    NvsTrackVideoFx(String packageId, long inPoint, long duration) {
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
    }

    NvsTrackVideoFx(String builtinName, long inPoint, long duration, boolean builtin) {
        this(null, inPoint, duration);
        this.builtinName = builtinName;
    }

    public String getBuiltinTrackVideoFxName() {
        return builtinName;
    }

    public String getTrackVideoFxPackageId() {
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
