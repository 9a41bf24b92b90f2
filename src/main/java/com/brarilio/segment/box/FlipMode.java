/*
 * Flip modes a caller can pick; the enum holds only names.
 */
package com.brarilio.segment.box;

public enum FlipMode {
    NONE, DEFAULT, NORMAL, ALTERNATE, FLIP_Y
}
