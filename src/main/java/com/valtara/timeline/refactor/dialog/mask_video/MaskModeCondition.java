/*
 * Mask mode ids 1 to 7; the mask dialog shows mode n at list position n - 1.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

public interface MaskModeCondition {

    int MODE_NOTHING = 1;
    int MODE_LINE = 2;
    int MODE_MIRROR = 3;
    int MODE_CIRCLE = 4;
    int MODE_RECT = 5;
    int MODE_STAR = 6;
    int MODE_HEART = 7;
}
