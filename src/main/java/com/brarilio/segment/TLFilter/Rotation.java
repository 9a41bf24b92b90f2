package com.brarilio.segment.TLFilter;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
