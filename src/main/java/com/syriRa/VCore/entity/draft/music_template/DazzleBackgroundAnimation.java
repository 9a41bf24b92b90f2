/*
 * Plain holder for one dynamic background animation; the constructor sets only contentImg, leaving
 * the other fields null or 0.
 */
package com.syriRa.VCore.entity.draft.music_template;

/**
 * desc : 动感背景动画
 */
public class DazzleBackgroundAnimation {

    public String contentImg;        // 内容图片
    public String localContentImg;   // 本地内容图片
    public String title;     // 内容标题
    public String preImg;    // 预览小图片
    public String mId;
    public int type;


    public DazzleBackgroundAnimation(String contentImg) {
        this.contentImg = contentImg;
    }
}
