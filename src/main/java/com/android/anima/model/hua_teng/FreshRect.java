/*
 * Holds one rectangle entry: an id, a frame text of comma-separated integers x, y, w and h, and a
 * background key that FreshItem reads from index 9 on as a background number.
 */
package com.android.anima.model.hua_teng;

public class FreshRect {
    private int id;
    private String frame; //x,y,w,h
    private String imageBg; //背景图片key

    public String getFrame() {
        return frame;
    }

    public int getId() {
        return id;
    }

    public String getImageBg() {
        return imageBg;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageBg(String imageBg) {
        this.imageBg = imageBg;
    }
}
