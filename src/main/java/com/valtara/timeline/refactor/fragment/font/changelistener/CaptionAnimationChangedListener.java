/*
 * Single-method callback that passes a caption animation as a path string.
 */
package com.valtara.timeline.refactor.fragment.font.changelistener;

public interface CaptionAnimationChangedListener {
    void animation(String path);
}
