/*
 * Pairs a title's text styling and its animation, both built from engine objects. The geometry
 * fields are not set by the constructor and stay 0 unless assigned.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.view.textScene.AnimateParam;

import java.io.Serializable;

/**
 * 标题数据结构
 */
public class Title implements Serializable {
    public double width;
    public double height;
    public double pointX;
    public double pointY;
    public double rotating;//旋转角度
    public double scale;

    public TitleAnimation animation;//标题动画
    public TextInfo textInfo;//文字


    public Title(ShotImageTextStyle textStyle, AnimateParam animateParam) {
        this.textInfo = new TextInfo(textStyle);
        this.animation = new TitleAnimation(animateParam);
    }

}
