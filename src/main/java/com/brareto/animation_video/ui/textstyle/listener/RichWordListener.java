package com.brareto.animation_video.ui.textstyle.listener;

/**
 * Rich word page: the chosen rich word package (null id for none).
 */
public interface RichWordListener {
    void onRichWordChanged(String wordId, String path);

    String getCurrentRichWord();
}
