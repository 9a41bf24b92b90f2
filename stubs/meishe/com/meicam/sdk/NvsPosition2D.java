package com.meicam.sdk;

/** Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a 2D point value of an effect. */
public class NvsPosition2D {
    public float x;
    public float y;

    public NvsPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
