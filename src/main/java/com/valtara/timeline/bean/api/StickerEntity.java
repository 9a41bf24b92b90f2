/*
 * Holds one sticker's metadata as plain strings, namely identifiers, display text, two cover URLs,
 * package URL and size, minimum app version, supported aspect ratio and version, each reached
 * through a getter and setter that do no checking or defaulting, so any field never set reads back
 * as null.
 */
package com.valtara.timeline.bean.api;

/**
 * Unlike the filter, text animation and transition entities, this class does not implement
 * Serializable, so it cannot be stored in an Intent or Bundle as a Serializable value.
 */
public class StickerEntity {

    private String category;
    private String coverUrl;
    private String coverUrl2;
    private String desc;
    private String id;
    private String idx;
    private String minAppVersion;
    private String name;
    private String packageSize;
    private String packageUrl;
    /**
     * stickerId is separate from id, and getStickerId has no fallback to any other field, unlike
     * getSeId in the filter entity.
     */
    private String stickerId;
    private String suportedAspectRatio;
    private String version;

    public String getCategory() {
        return category;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverUrl2() {
        return coverUrl2;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getIdx() {
        return idx;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public String getName() {
        return name;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getSuportedAspectRatio() {
        return suportedAspectRatio;
    }

    public String getVersion() {
        return version;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverUrl2(String coverUrl2) {
        this.coverUrl2 = coverUrl2;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setSuportedAspectRatio(String suportedAspectRatio) {
        this.suportedAspectRatio = suportedAspectRatio;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
