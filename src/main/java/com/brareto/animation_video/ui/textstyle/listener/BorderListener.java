package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Bubble page: the bubble package around the text (null id for none).
 */
public interface BorderListener {
    void setBubble(String bubbleId, String path);

    String getBubbleId();
}
