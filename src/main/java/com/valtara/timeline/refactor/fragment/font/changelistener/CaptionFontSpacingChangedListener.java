/*
 * Single-method callback that passes a caption spacing value as a float.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionFontSpacingChangedListener {
    void fontSpacing(float spacing);
}
