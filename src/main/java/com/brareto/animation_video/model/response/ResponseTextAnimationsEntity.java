/*
 * Serializable bean with thirteen private string fields, each with a plain getter and setter and
 * no logic. The only processing it offers is storage and retrieval.
 */
package com.brareto.animation_video.model.response;

import java.io.Serializable;

public class ResponseTextAnimationsEntity implements Serializable {

    /**
     * textAnimationId and id are two separate fields, and nothing here keeps them in step.
     */
    private String textAnimationId;
    private String category;
    private String name;
    /**
     * version is text, so comparing versions needs parsing first; as strings, "10" sorts before
     * "9".
     */
    private String version;
    private String desc;
    private String packageUrl;
    private String coverUrl;
    /**
     * A second cover URL, kept independently of coverUrl.
     */
    private String coverUrl2;
    /**
     * packageSize is text as well and gives no unit, so it must be parsed before any arithmetic.
     */
    private String packageSize;
    /**
     * minAppVersion follows the same rule as version: compare it only after parsing.
     */
    private String minAppVersion;
    private String suportedAspectRatio;
    /**
     * idx is a string, so sorting on it directly puts "10" before "2".
     */
    private String idx;
    private String id;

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

    /**
     * Returns textAnimationId, not id; the two are not interchangeable.
     */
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
