/*
 * Holds a category's id, name and preview image reference, read and written through getters and
 * setters with no checks.
 */
package com.valtara.timeline.bean;

/**
 * A sticker category: its id and the picture of its tab.
 */
public class StickerTagGroupBean {
    private String id;
    private String name;
    private String previewImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

}
