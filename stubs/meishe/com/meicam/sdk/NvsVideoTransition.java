package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a transition between
 * a clip and the next one, built in (by name) or from an installed package (by id).
 */
public class NvsVideoTransition extends NvsFx {
    public static final int VIDEO_TRANSITION_TYPE_BUILTIN = 0;
    public static final int VIDEO_TRANSITION_TYPE_PACKAGE = 1;
    static final long DEFAULT_DURATION = 1000000L;

    private final int type;
    private final String name;
    private long duration = DEFAULT_DURATION;

    NvsVideoTransition(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getVideoTransitionType() {
        return type;
    }

    public String getBuiltinVideoTransitionName() {
        return type == VIDEO_TRANSITION_TYPE_BUILTIN ? name : null;
    }

    public String getVideoTransitionPackageId() {
        return type == VIDEO_TRANSITION_TYPE_PACKAGE ? name : null;
    }

    public long getVideoTransitionDuration() {
        return duration;
    }

    /** The mode says how the duration is read; the length is kept as given. */
    public void setVideoTransitionDuration(long duration, int mode) {
        this.duration = duration;
    }
}
