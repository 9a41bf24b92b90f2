/*
 * Describes one cover transition: ids, category, name, description, package location and size,
 * version limits, supported aspect ratios, two cover images, a cover id and a type for which two
 * constants are given. Objects are built empty, with only id, or with transitionId, name, type and
 * cover id, and are then filled through setters. clone returns a field-by-field copy through
 * Object.clone, which works because the class implements Cloneable.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 *  自定义封面转场
 */
public class CoverTransitions implements Serializable, Cloneable {

    /** TRANSITION_BUILTINTRANSITION 内置转场*/
    public final static int BUILTINTRANSITION = 0;

    /** TRANSITION_PACKAGEDTRANSITION 第三方转场*/
    public final static int PACKAGEDTRANSITION = 1;

    /**
     * An int that is separate from the String idx and from transitionId; the one-argument
     * constructor sets only this field.
     */
    private int id;

    private String idx;    // 表ID

    private String transitionId; //转场ID

    private String category;    // 类别

    private String name;    // 名字

    private String desc;    // 描述

    private String packageUrl;    // 包URL

    private String packageSize;    // 包大小

    private String minAppVersion;    // 最小支持的版本号

    private String version;    // 版本号

    private String suportedAspectRatio;    // 支持的尺寸比例（逗号隔开）

    private String coverUrl;    // 选择界面背景图URL

    private String coverUrl2;    // 操作界面背景图URL

    /**
     * Defaults to 0, which equals BUILTINTRANSITION, so an object from the no-argument or id-only
     * constructor counts as built-in unless set otherwise. setTransitionsType accepts any int
     * without checking it against the two constants.
     */
    private int transitionsType;//转场类型，内置转场 or 三方转场

    /**
     * Returns coverId, which is 0 unless set by setCoverId or the four-argument constructor.
     */
    public int getCoverId() {
        return coverId;
    }

    private int coverId;// 封面图ID


    public CoverTransitions() {
    }

    public CoverTransitions(int id) {
        this.id = id;
    }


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

    public int getId() {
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

    public int getTransitionsType() {
        return transitionsType;
    }

    public String getVersion() {
        return version;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCoverId(int coverIdx) {
        this.coverId = coverIdx;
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

    public void setId(int id) {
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

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public void setTransitionsType(int transitionsType) {
        this.transitionsType = transitionsType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Sets transitionId, name, type and cover id; id stays 0 and every other String stays null.
     */
    public CoverTransitions(String transitionId, String name, int transitionsType, int coverIdx) {
        this.transitionId = transitionId;
        this.name = name;
        this.transitionsType = transitionsType;
        this.coverId = coverIdx;
    }

    /**
     * Object.clone copies every field value. All fields are ints or Strings, so the copy shares no
     * changeable state with this object. The method still declares CloneNotSupportedException, so
     * callers must catch or declare it.
     */
    public CoverTransitions clone() throws CloneNotSupportedException {
        return (CoverTransitions) super.clone();
    }
}
