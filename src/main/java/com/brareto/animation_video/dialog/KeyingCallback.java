/*
 * Reads, sets or clears the colour used for keying a clip.
 */
package com.brareto.animation_video.dialog;

import com.brareto.animation_video.model.ColorBean;

public interface KeyingCallback {
    void setKeyingColor(ColorBean bean);

    void clearKeying();

    ColorBean getKeyingColor();

}
