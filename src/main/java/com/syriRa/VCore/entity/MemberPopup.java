/*
 * A serializable holder of four strings: id, title, cover_img and icon_url. Each has a getter and
 * setter that store the value as given. Any field never set stays null, so a caller reading an
 * image string may get null.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MemberPopup implements Serializable {

    private String id;
    private String title;
    private String cover_img;
    private String icon_url;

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

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
