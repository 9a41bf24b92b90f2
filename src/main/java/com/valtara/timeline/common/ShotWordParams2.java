/*
 * Records one section of text: its character range, its start and end frames, and the section's
 * own string. getDuringFrame turns the frame pair into a length, and cloneValue copies all five
 * fields from another instance.
 */
package com.valtara.timeline.common;

import java.io.Serializable;

public class ShotWordParams2 implements Serializable {
    private int txtStartIndex;
    private int txtEndIndex;

    private int charStartFrame;
    private int charEndFrame;

    private String sectionTxt;

    /**
     * Subtracts with no clamping: start 10 and end 25 give 15, and an end before the start gives a
     * negative length.
     */
    public int getDuringFrame() {
        return charEndFrame - charStartFrame;
    }

    public int getTxtStartIndex() {
        return txtStartIndex;
    }

    public int getTxtEndIndex() {
        return txtEndIndex;
    }

    public int getCharStartFrame() {
        return charStartFrame;
    }

    public int getCharEndFrame() {
        return charEndFrame;
    }

    public void cloneValue(ShotWordParams2 tmp) {
        this.charEndFrame = tmp.getCharEndFrame();
        this.charStartFrame = tmp.getCharStartFrame();
        this.sectionTxt = tmp.getSectionTxt();

        this.txtStartIndex = tmp.getTxtStartIndex();
        this.txtEndIndex = tmp.getTxtEndIndex();
    }

    public String getSectionTxt() {
        return sectionTxt;
    }

    public void setSectionTxt(String sectionTxt) {
        this.sectionTxt = sectionTxt;
    }

    public void setTxtStartIndex(int txtStartIndex) {
        this.txtStartIndex = txtStartIndex;
    }

    public void setTxtEndIndex(int txtEndIndex) {
        this.txtEndIndex = txtEndIndex;
    }

    public void setCharStartFrame(int charStartFrame) {
        this.charStartFrame = charStartFrame;
    }

    public void setCharEndFrame(int charEndFrame) {
        this.charEndFrame = charEndFrame;
    }
}
