/*
 * Holds one text animation's metadata as plain strings: identifiers, display text, two cover URLs,
 * package URL and size, minimum app version, supported aspect ratio and version. Getters and
 * setters pass values straight through with no checks. Because the class is Serializable, an
 * instance can be handed between components as a single object.
 */
package com.valtara.timeline.bean.api;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding or
 * removing a field changes that value, and copies serialized earlier then fail to deserialize.
 */
public class TextAnimationsEntity implements Serializable {

    private String category;
    private String coverUrl;
    private String coverUrl2;
    private String desc;
    private String id;
    /**
     * idx is kept as text, so a string comparison puts "10" before "9"; numeric ordering requires
     * parsing first.
     */
    private String idx;
    private String minAppVersion;
    private String name;
    private String packageSize;
    private String packageUrl;
    private String suportedAspectRatio;
    /**
     * textAnimationId is independent of id, and neither getter falls back to the other, so each
     * must be set before it is read.
     */
    private String textAnimationId;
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

    public String getSuportedAspectRatio() {
        return suportedAspectRatio;
    }

    public String getTextAnimationId() {
        return textAnimationId;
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

    public void setSuportedAspectRatio(String suportedAspectRatio) {
        this.suportedAspectRatio = suportedAspectRatio;
    }

    public void setTextAnimationId(String textAnimationId) {
        this.textAnimationId = textAnimationId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
