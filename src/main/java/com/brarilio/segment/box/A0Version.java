package com.brarilio.segment.box;

/** The version of the box library, as TLAPISegmentSDK's build stamp gives it. */
public final class A0Version {
    public static final String version = "TL-box 2021.01.15";

    private A0Version() {
    }
}
