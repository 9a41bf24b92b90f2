/*
 * Lets a caller read and write one float alpha value on an object.
 */
package com.brareto.animation_video.dialog;

public interface AlphaAdjustable {
    float getAlpha();

    void setAlpha(float alpha);
}
