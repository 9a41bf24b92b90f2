/*
 * A serializable holder for one sticker's id, two image strings, and its download state and
 * progress. The setters store values unchecked, so state and progress hold whatever is set. A new
 * object starts at state 0 and progress 0, which is the not-downloaded case.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * A sticker of the crop screen; state 0 not downloaded, 1 downloading, 2 ready, progress in percent.
 */
public class CropStickerDetailBean implements Serializable {

    private String id;
    private String img;
    private String pre_img;
    private int state;
    private int progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
