/*
 * Lists five composition modes; no behavior is attached to them here.
 */
package com.brarilio.segment.box;

public enum CompositionMode {
    NONE,
    ORIGINAL,
	FILL_COMPOSITION,
    CROP_FILL_COMPOSITION,
    VIDEO_SCALE_TYPE,
}
