/*
 * Describes one timed word or phrase of a subtitle: the frame range it covers and where its text
 * starts and ends within the full sentence. getDuringFrame derives its length in frames, and
 * cloneValue copies another instance's five fields into this one.
 */
package com.android.anima.model;

import java.io.Serializable;

public class ShotWordParams implements Serializable {
    private int charStartFrame;
    private int charEndFrame;
    private String sectionTxt; // 最小颗粒度，是词语
    /**
     * 始末字符的index主要是为了保存语音识别拆分词语时，在一句话content里的开始index
     */
    private int txtStartIndex;
    private int txtEndIndex;
    public ShotWordParams() {
    }

    /**
     * 复制另一个对象的值
     */
    public void cloneValue(ShotWordParams wordParams) {
        // Reads every value through the getters; the String is shared, not duplicated, and a null
        // argument throws NullPointerException.
        this.charEndFrame = wordParams.getCharEndFrame();
        this.charStartFrame = wordParams.getCharStartFrame();
        this.sectionTxt = wordParams.getSectionTxt();
        this.txtStartIndex = wordParams.getTxtStartIndex();
        this.txtEndIndex = wordParams.getTxtEndIndex();
    }
    /**
     * Example: start 10 and end 25 gives 15; nothing checks the order, so an end before the start
     * gives a negative length.
     */
    public int getDuringFrame() {
        return charEndFrame - charStartFrame;
    }

    public int getCharStartFrame() {
        return charStartFrame;
    }

    public void setCharStartFrame(int charStartFrame) {
        this.charStartFrame = charStartFrame;
    }

    public int getCharEndFrame() {
        return charEndFrame;
    }

    public void setCharEndFrame(int charEndFrame) {
        this.charEndFrame = charEndFrame;
    }

    public String getSectionTxt() {
        return sectionTxt;
    }

    public void setSectionTxt(String sectionTxt) {
        this.sectionTxt = sectionTxt;
    }

    public int getTxtStartIndex() {
        return txtStartIndex;
    }

    public void setTxtStartIndex(int txtStartIndex) {
        this.txtStartIndex = txtStartIndex;
    }

    public int getTxtEndIndex() {
        return txtEndIndex;
    }

    public void setTxtEndIndex(int txtEndIndex) {
        this.txtEndIndex = txtEndIndex;
    }

}
