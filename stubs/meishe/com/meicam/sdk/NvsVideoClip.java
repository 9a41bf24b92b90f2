/*
 * The clip keeps its settings in plain fields, and the setters store values without checks. Each
 * added effect records this clip's list as its owner so that it can report its index, and removing
 * the effect clears that link. A speed change recomputes the out point and moves the later clips
 * on the track by the same amount.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a clip of a video
 * track (a video, or a picture shown for a time) with its speed, look settings and effects.
 */
public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;
    /** How long a picture shows when no trim is given. */
    static final long DEFAULT_IMAGE_DURATION = 4000000L;

    private final int videoType;
    private final List<NvsVideoFx> fxList = new ArrayList<>();
    private int blendingMode;
    private int extraVideoRotation;
    private float opacity = 1f;
    private float pan;
    private float scan;
    private int imageMotionMode;
    private boolean imageMotionAnimationEnabled = true;
    private int wrapMode;
    private int sourceBackgroundMode;
    private NvsColor sourceBackgroundColor;

    NvsVideoClip(String filePath, int videoType, long fileDuration, long trimIn, long trimOut) {
        super(filePath, fileDuration, trimIn, trimOut);
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    /** Changes the speed; the out point follows and the clips after it move with it. */
    public void changeSpeed(double newSpeed) {
        // A speed of zero or below is ignored and leaves the clip unchanged.
        if (newSpeed <= 0) {
            return;
        }
        long oldOut = outPoint;
        speed = newSpeed;
        outPoint = inPoint + timelineLength();
        if (track != null) {
            track.shiftAfter(this, outPoint - oldOut);
        }
    }

    public double getSpeed() {
        return speed;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        return insertFx(new NvsVideoFx(name, null, NvsVideoFx.TYPE_BUILTIN), fxList.size());
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        return insertFx(new NvsVideoFx(null, packageId, NvsVideoFx.TYPE_PACKAGE), fxList.size());
    }

    public NvsVideoFx insertBuiltinFx(String name, int fxIndex) {
        return insertFx(new NvsVideoFx(name, null, NvsVideoFx.TYPE_BUILTIN), Math.max(0, Math.min(fxIndex, fxList.size())));
    }

    public NvsVideoFx insertPackagedFx(String packageId, int fxIndex) {
        return insertFx(new NvsVideoFx(null, packageId, NvsVideoFx.TYPE_PACKAGE), Math.max(0, Math.min(fxIndex, fxList.size())));
    }

    private NvsVideoFx insertFx(NvsVideoFx fx, int index) {
        fx.owner = fxList;
        fxList.add(index, fx);
        return fx;
    }

    public int getFxCount() {
        return fxList.size();
    }

    public NvsVideoFx getFxByIndex(int fxIndex) {
        return fxIndex >= 0 && fxIndex < fxList.size() ? fxList.get(fxIndex) : null;
    }

    public boolean removeFx(int fxIndex) {
        if (fxIndex < 0 || fxIndex >= fxList.size()) {
            return false;
        }
        fxList.remove(fxIndex).owner = null;
        return true;
    }

    public void removeAllFx() {
        while (!fxList.isEmpty()) {
            removeFx(fxList.size() - 1);
        }
    }

    public void setBlendingMode(int mode) {
        blendingMode = mode;
    }

    public int getBlendingMode() {
        return blendingMode;
    }

    /** In quarter turns, 0..3. */
    public void setExtraVideoRotation(int rotation) {
        extraVideoRotation = rotation;
    }

    public int getExtraVideoRotation() {
        return extraVideoRotation;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setPanAndScan(float pan, float scan) {
        this.pan = pan;
        this.scan = scan;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public void setClipWrapMode(int mode) {
        wrapMode = mode;
    }

    public void setSourceBackgroundMode(int mode) {
        sourceBackgroundMode = mode;
    }

    public void setSourceBackgroundColor(NvsColor color) {
        sourceBackgroundColor = color;
    }
}
