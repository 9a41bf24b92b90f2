/*
 * One saved guide entry of the list that ApiClient.listSavedGuides reads; Gson sets the fields by
 * name, so pre_img keeps its snake_case key.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Serializable, so an entry can be put whole into a Bundle or Intent extra; every field is a
 * String and may be null.
 */
public class SavedGuide implements Serializable {

    private String id;
    private String title;
    private String desc;
    private String pre_img;
    private String param;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
