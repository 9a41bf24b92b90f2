package com.brareto.animation_video.ui.textstyle.listener;

import com.brareto.animation_video.model.response.ResponseRichWord;

/**
 * A rich word entry picked in the list (null for the "none" entry).
 */
public interface RichWordCallback {
    void onWordSelected(ResponseRichWord word);
}
