package com.valtara.avee.bean;

import java.io.Serializable;

/** The text layer of a visualizer template: its tag and the text shown. */
public class TextLayerBean implements Serializable {
    private String tag;
    private String text;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
