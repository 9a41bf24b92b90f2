package com.brarilio.segment.TLFilter;

/** Turn of a picture, in quarter turns clockwise. */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
