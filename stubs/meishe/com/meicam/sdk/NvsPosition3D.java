package com.meicam.sdk;

/** Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a 3D point value of an effect. */
public class NvsPosition3D {
    public float x;
    public float y;
    public float z;

    public NvsPosition3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
