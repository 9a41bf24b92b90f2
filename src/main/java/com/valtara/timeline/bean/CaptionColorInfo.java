/*
 * Pairs a colour value string with a selected flag, both public and mutable.
 */
package com.valtara.timeline.bean;

public class CaptionColorInfo {
    public String mColorValue;
    public boolean mSelected;

    public CaptionColorInfo(String colorValue, boolean selected) {
        mColorValue = colorValue;
        mSelected = selected;
    }
}
