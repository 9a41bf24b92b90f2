/*
 * Holds one filter's metadata as plain strings: display text, two cover URLs, package URL and
 * size, version requirements, supported aspect ratio and a local package path. Every field has a
 * plain getter and setter, except getSeId, which substitutes filterId when seId is unset. The
 * class is Serializable and every field is a String, so an instance can be passed whole between
 * components that accept serialized objects.
 */
package com.valtara.timeline.bean.api;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Numeric-looking values such as idx, packageSize and version are kept as text, so any ordering or
 * size arithmetic needs parsing first.
 */
public class FiltersEntity implements Serializable {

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
    //falls back to filterId when empty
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
     * TextUtils.isEmpty treats both null and "" as empty. For example, seId "" with filterId "f12"
     * returns "f12". The result is still null when both fields are unset.
     */
    public String getSeId() {
        if (TextUtils.isEmpty(seId)) {
            return filterId;
        }
        return seId;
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

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setLocalPackgePath(String localPackgePath) {
        this.localPackgePath = localPackgePath;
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

    /**
     * Stores the raw value; the fallback is applied only on read, so setting null or "" brings
     * filterId back into effect.
     */
    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setSuportedAspectRatio(String suportedAspectRatio) {
        this.suportedAspectRatio = suportedAspectRatio;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
