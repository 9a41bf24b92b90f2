/*
 * Holds one transition's metadata as plain strings: identifiers, display text, two cover URLs,
 * package URL and size, minimum app version, supported aspect ratio and version. The class is
 * Serializable with a fixed serialVersionUID. Apart from getters and setters, parseFromBuildIn
 * takes a list of transition IDs, returns null for a null or empty list, and returns a newly
 * created list otherwise.
 */
package com.valtara.timeline.bean.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransitionEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets copies serialized earlier still load after compatible changes
     * such as adding a field. Fields missing from an older copy read back as null.
     */
    private static final long serialVersionUID = 1L;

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
    private String suportedAspectRatio;
    private String transitionId;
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

    public String getTransitionId() {
        return transitionId;
    }

    public String getVersion() {
        return version;
    }

    /**
     * This instance method reads none of this object's fields, so the result does not depend on
     * which instance it is called on.
     */
    public List<TransitionEntity> parseFromBuildIn(List<String> transitionIdList) {
        // Null and empty input both yield null rather than an empty list, so callers must
        // null-check the result.
        if (transitionIdList == null || transitionIdList.isEmpty()) {
            return null;
        }

        // Each call creates a new list, so a caller can modify the returned list without affecting
        // the result of other calls.
        List<TransitionEntity> list = new ArrayList<>();

        for (String transitionId : transitionIdList) {
        }

        return list;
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

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
