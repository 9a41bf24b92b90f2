package com.valtara.timeline.bean;

/**
 * A sticker of a sticker category: a package to install (packageUrl) or, without one, a picture
 * shown as a custom sticker.
 */
public class StickerItemBean {
    private String stickerId;
    private String name;
    private String coverUrl;
    private String packageUrl;

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

}
