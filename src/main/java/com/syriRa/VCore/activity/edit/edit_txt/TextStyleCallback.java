/*
 * Contract through which text-style screens apply a style, read the current style and parameters,
 * and report chosen styles.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import com.android.anima.model.ShotImageTextStyle;

import java.util.ArrayList;

public interface TextStyleCallback {
    void applyTextStyle(ShotImageTextStyle style, int radioId);
    ShotImageTextStyle getCurrentStyle();
    TextSetParams getTextSetParams();
    void onStylesSelected(ArrayList<ShotImageTextStyle> styles, int tabType);
}
