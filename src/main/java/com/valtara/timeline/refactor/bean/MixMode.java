package com.valtara.timeline.refactor.bean;

/**
 * A blend mode of the list: its type (the int handed to MixModeSupport), preview image and name.
 */
public class MixMode {
    public int type;
    public int imageId;
    public String name;

    public MixMode(int type, int imageId, String name) {
        this.type = type;
        this.imageId = imageId;
        this.name = name;
    }
}
