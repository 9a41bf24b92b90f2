/*
 * Callback for a caption background: a color int, an alpha float, and a has-background flag that
 * comes together with its alpha.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionBgColorChangedListener {
    void bgColor(int color);

    void bgColorAlpha(float alpha);

    void setHasBg(boolean hasBg, float alpha);
}
