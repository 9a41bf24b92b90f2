/*
 * Holds one topic as text fields, its counts included, plus the list of AEMaterial entries under
 * it. It is Serializable, so for an instance to serialize, the stored list and its AEMaterial
 * elements must be serializable too.
 */
package com.syriRa.VCore.activity.make_ae.bean;

import java.io.Serializable;
import java.util.List;

public class AeTopicList implements Serializable {

    /**
     * Count kept as text and never derived from ae_list, so the two can differ.
     */
    private String ae_count;
    private String id;
    private String name;
    private String tag;
    private String desc;
    private String like_count;
    private String small_cover;
    private String user_count;
    /**
     * No default: getAe_list returns null until setAe_list is called, so callers should check
     * before iterating.
     */
    private List<AEMaterial> ae_list;

    public String getAe_count() {
        return ae_count;
    }

    public void setAe_count(String ae_count) {
        this.ae_count = ae_count;
    }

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getSmall_cover() {
        return small_cover;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public List<AEMaterial> getAe_list() {
        return ae_list;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getAe_list.
     */
    public void setAe_list(List<AEMaterial> ae_list) {
        this.ae_list = ae_list;
    }
}
