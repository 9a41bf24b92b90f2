/*
 * Callback the text settings panel uses to report one style edit, carrying the size, fill color,
 * outline color, font, outline width and line spacing.
 */
package com.syriRa.VCore.activity.edit.fragment;

import com.syriRa.VCore.activity.edit.model.TextFont;

public interface TextStyleChangeListener {
    //字号变化
    void onTextStyleChanged(float fontSize, String fillColor, String borderColor , TextFont textFont,float borderWidth,float lineSpace);
}
