package com.brarilio.segment.box;

/** Render modes of the layers: 1 draws through the shared program, 2 is the fallback path. */
public final class Defaults {
    public static final int DEFAULT_RENDER_MODE = 1;
    public static final int FALLBACK_RENDER_MODE = 2;
    public static int renderMode = DEFAULT_RENDER_MODE;
    /** The layer type a segmented bitmap is drawn as. */
    public static int segmentType = 4;

    private Defaults() {
    }
}
