/*
 * Caption stroke callback with an on/off toggle, plus an alpha percentage, a color and an integer
 * width.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionStrokeChangedListener {
    void stroke(boolean isSelect);

    void strokeAlpha(float alphaPercent);

    void strokeColor(int color);

    void strokeWidth(int width);
}
