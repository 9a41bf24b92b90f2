/*
 * Callback for caption shadow that passes a type int and a color int separately.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionShadowChangedListener {
    void shadowType(int type);

    void shadowColor(int color);
}
