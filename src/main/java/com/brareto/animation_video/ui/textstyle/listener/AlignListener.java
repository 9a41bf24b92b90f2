package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Text alignment page: the alignment index and vertical layout.
 */
public interface AlignListener {
    void fontAlign(int align);

    void fontVertical(boolean needVertical);

    int getAlignIndex();

    boolean isVertical();
}
