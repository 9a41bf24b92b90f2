package com.valtara.avee.bean;

import java.io.Serializable;

/** The picture layer of a visualizer template: its tag and the image path (config.json "imageLayer"). */
public class ImageLayerBean implements Serializable {
    private String tag;
    private String image;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
