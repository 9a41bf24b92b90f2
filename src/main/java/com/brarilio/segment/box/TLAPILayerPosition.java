/*
 * Names ten layer placements: none, four corners, four edges, and center.
 */
package com.brarilio.segment.box;

public enum TLAPILayerPosition {
    NONE,
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
