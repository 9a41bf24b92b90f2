/*
 * Holds the two end points of a straight segment, set once in the constructor; there are only
 * getters, so a built segment never changes and one instance can be shared.
 */
package com.android.anima;

/**
 * A straight line from (startX, startY) to (endX, endY), in design units.
 */
public class LineSegment {
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;

    public LineSegment(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }
}
