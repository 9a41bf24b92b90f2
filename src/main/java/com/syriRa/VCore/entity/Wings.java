/*
 * One entry of ApiClient's getWingsList, listCbzmWings and listJdzmWings. Gson fills the fields by
 * name, so pre_img and content_img keep their JSON spelling.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Serializable; all four fields are Strings that stay null when the JSON omits them.
 */
public class Wings implements Serializable {

    private String id;
    private String title;
    private String pre_img;
    private String content_img;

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

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getContent_img() {
        return content_img;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }
}
