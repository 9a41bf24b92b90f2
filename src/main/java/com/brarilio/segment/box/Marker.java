/*
 * A labelled time marker whose timeUs stays -1 until a time is assigned.
 */
package com.brarilio.segment.box;

public final class Marker {
    private final String label;
    public long timeUs;

    public Marker(String markerLabel) {
        this.timeUs = -1;
        this.label = markerLabel;
    }
}
