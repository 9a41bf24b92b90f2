/*
 * Holds one int color, set once by the constructor and read back only through getColor.
 */
package com.brareto.animation_video.model.event;

public class EventKeying {
    private int color;

    public EventKeying(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
