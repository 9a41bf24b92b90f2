package com.brareto.magic_common.anima.model;

import java.io.Serializable;

/** One word of a text and the frames in which it shows. */
public class ShotWordParams implements Serializable {
    private int charStartFrame;
    private int charEndFrame;
    private String sectionTxt;
    private int txtStartIndex;
    private int txtEndIndex;

    public void cloneValue(ShotWordParams other) {
        charStartFrame = other.charStartFrame;
        charEndFrame = other.charEndFrame;
        sectionTxt = other.sectionTxt;
        txtStartIndex = other.txtStartIndex;
        txtEndIndex = other.txtEndIndex;
    }
}
