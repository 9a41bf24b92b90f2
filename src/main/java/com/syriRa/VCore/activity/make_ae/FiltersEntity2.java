/*
 * Serializable holder for the data of one filter, all kept as strings with plain getters and
 * setters. The only logic is getSeId, which falls back to filterId when seId has no text. No
 * serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping fields changes that value, and objects serialized before the change can then no longer
 * be read back.
 */
package com.syriRa.VCore.activity.make_ae;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 滤镜
 * <p/>
 */
public class FiltersEntity2 implements Serializable {

    /**
     * Every field is a String, including those whose names suggest numbers, sizes or versions. Any
     * parsing is left to callers, and nothing is validated or defaulted here.
     */
    private String category;                
    private String coverUrl;
    private String coverUrl2;
    private String desc;
    private String filterId;
    private String id;
    private String idx;
    private String localPackgePath;
    private String minAppVersion;
    private String name;
    private String packageSize;
    private String packageUrl;
    private String seId;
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

    public String getFilterId() {
        return filterId;
    }

    public String getId() {
        return id;
    }

    public String getIdx() {
        return idx;
    }

    public String getLocalPackgePath() {
        return localPackgePath;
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

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one yields filterId instead, which may
     * itself be null.
     */
    public String getSeId() {
        if (TextUtils.isEmpty(seId)) {
            return filterId;
        } else return seId;
    }

    /**
     * Returned raw; the format of this text is not checked here.
     */
    public String getSuportedAspectRatio() {
        return suportedAspectRatio;
    }

    public String getVersion() {
        return version;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverUrl2(final String coverUrl2) {
        this.coverUrl2 = coverUrl2;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setFilterId(final String filterId) {
        this.filterId = filterId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setIdx(final String idx) {
        this.idx = idx;
    }

    public void setLocalPackgePath(final String localPackgePath) {
        this.localPackgePath = localPackgePath;
    }

    public void setMinAppVersion(final String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPackageSize(final String packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(final String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /**
     * Stored as given; setting null or "" makes getSeId report filterId.
     */
    public void setSeId(final String seId) {
        this.seId = seId;
    }

    public void setSuportedAspectRatio(final String suportedAspectRatio) {
        this.suportedAspectRatio = suportedAspectRatio;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
