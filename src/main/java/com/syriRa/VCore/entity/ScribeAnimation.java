/*
 * Describes one animation choice by type, preview picture, title and description. Every field is
 * final and there are no setters, so an instance is fixed at construction.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 【逐笔】 动画
 */
public class ScribeAnimation implements Serializable {
    private final int type;
    private final String previewPic;
    private final String title;
    private final String desc;
    private final boolean enableChangeHand;

    /**
     * Shorter form for animations that do not allow changing the hand; enableChangeHand is set to
     * false.
     */
    public ScribeAnimation(int type, String previewPic, String title, String desc) {
        this.type = type;
        this.previewPic = previewPic;
        this.title = title;
        this.desc = desc;
        this.enableChangeHand = false;
    }

    /**
     * Same as above, but the caller chooses enableChangeHand.
     */
    public ScribeAnimation(int type, String previewPic, String title, String desc, boolean enableChangeHand) {
        this.type = type;
        this.previewPic = previewPic;
        this.title = title;
        this.desc = desc;
        this.enableChangeHand = enableChangeHand;
    }

    public int getType() {
        return type;
    }

    public boolean isEnableChangeHand() {
        return enableChangeHand;
    }

    public String getDesc() {
        return desc;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public String getTitle() {
        return title;
    }
}
