/*
 * Holds a width and a height as public float fields.
 */
package com.brarilio.segment.box;

public class TLSize {
    public TLSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float width;
    public float height;
}
