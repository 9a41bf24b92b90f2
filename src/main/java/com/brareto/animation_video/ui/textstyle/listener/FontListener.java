package com.brareto.animation_video.ui.textstyle.listener;

import com.brareto.animation_video.model.FontDTO;

/**
 * Font pages: the chosen font and the current font file.
 */
public interface FontListener {
    void onFontSelected(FontDTO font);

    String getCurrentFontPath();
}
