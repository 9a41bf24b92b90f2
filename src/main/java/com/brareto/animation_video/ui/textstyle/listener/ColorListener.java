package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Text colour and letter spacing pages.
 */
public interface ColorListener {
    void color(int color);

    void colorAlpha(float alpha);

    int getTextColor();

    float getAlpha();

    void fontSpacing(float spacing);

    float getFontSpacing();
}
