package com.brarilio.segment.box;

/** A rectangle by its top-left corner and size, in view or composition pixels. */
public class TLAPIRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public TLAPIRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    @Override
    public String toString() {
        return "TLAPIRect(" + x + ", " + y + ", " + width + " x " + height + ")";
    }
}
