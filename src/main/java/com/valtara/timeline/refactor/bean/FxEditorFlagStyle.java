/*
 * Style of a flag shown on an fx drag view: type, color, drawable, title, and optional single
 * word.
 */
package com.valtara.timeline.refactor.bean;

/**
 * 出现在各个fx拖拽视图处的标志
 */

public class FxEditorFlagStyle {
    /**
     * One of the TYPE_ constants below, which run from 1 to 6.
     */
    public int type;
    public int color;
    public int drawable;
    public String title;
    public String singleWord;
    /**
     * 短音频
     */
    public static final int TYPE_SHORT_AUDIO = 4;
    /**
     * 贴纸(包含字幕贴纸)
     */
    public static final int TYPE_STICKER = 5;
    /**
     * 画面合成
     */
    public static final int TYPE_PIP = 6;
    /**
     * 特效
     */
    public static final int TYPE_FX = 1;
    /**
     * 字幕
     */
    public static final int TYPE_CAPTION = 2;
    /**
     * 标签
     */
    public static final int TYPE_TAG = 3;

    /**
     * Leaves singleWord null.
     */
    public FxEditorFlagStyle(int type, int color, int drawable, String title) {
        this(type, color, drawable, title, null);
    }

    public FxEditorFlagStyle(int type, int color, int drawable, String title, String singleWord) {
        this.type = type;
        this.color = color;
        this.drawable = drawable;
        this.title = title;
        this.singleWord = singleWord;
    }
}
