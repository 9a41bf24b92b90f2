/*
 * Callback for caption layout: an alignment type int and a vertical-text flag.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionFontAlignChangedListener {
    void fontAlign(int type);

    void fontVertical(boolean isVertical);
}
