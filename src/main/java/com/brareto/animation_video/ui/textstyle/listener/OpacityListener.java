package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Text shadow page: the shadow type (0 none, 1 soft, 2 hard, 3 glow) and its colour.
 */
public interface OpacityListener {
    void shadowType(int shadowType);

    void shadowColor(int color);

    int getShadowType();

    int getShadowColor();
}
