/*
 * Callback for caption text color, passed separately as a color int and an alpha percentage float.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionColorChangedListener {
    void color(int color);

    void colorAlpha(float alphaPercent);
}
