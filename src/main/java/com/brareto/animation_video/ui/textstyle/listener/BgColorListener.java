package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Text background page: background on or off, its colour and opacity.
 */
public interface BgColorListener {
    void setHasBg(boolean hasBg, float alpha);

    void updateBgColor(int color);

    void setBgAlpha(float alpha);

    int getBgColor();

    float getBgAlpha();
}
