package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Text stroke page: stroke on or off, its colour, width and opacity.
 */
public interface BackgroundListener {
    void stroke(boolean needStroke);

    void strokeColor(int color);

    void strokeWidth(int step);

    void strokeAlpha(float alpha);

    boolean isStrokeEnabled();

    int getStrokeColor();

    int getStrokeWidth();

    float getStrokeAlpha();
}
