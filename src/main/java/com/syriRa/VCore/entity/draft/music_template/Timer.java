/*
 * Keeps a timer's left and top margins as its position, along with its text styling, both read
 * from a ShotImageCustStyle; the TextInfo call shows that it is a kind of ShotImageTextStyle.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.android.anima.model.ShotImageCustStyle;

import java.io.Serializable;

/**
 * 计时器数据结构
 */
public class Timer implements Serializable {
    public double pointX;
    public double pointY;

    public TextInfo textInfo;

    public Timer(ShotImageCustStyle custStyle) {
        this.pointX = custStyle.getMarginLeft();
        this.pointY = custStyle.getMarginTop();
        this.textInfo = new TextInfo(custStyle);
    }
}
