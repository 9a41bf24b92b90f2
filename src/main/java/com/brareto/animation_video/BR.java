package com.brareto.animation_video;

/**
 * Field ids of this module's bindings; _all stands for every field at once.
 */
public class BR {
    public static final int _all = 0;
}
