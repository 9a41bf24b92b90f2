package com.brarilio.segment.box.render;

/**
 * Shape of the geometry to draw.
 */
public enum ShapeType {
    TRIANGLE,
    RECTANGLE,
    FULL_RECTANGLE;

    /**
     * @return A clone of the values.
     */
    public static ShapeType[] copyValues() {
        // The clone is a separate array, so changing it does not affect values().
        return values().clone();
    }

}
