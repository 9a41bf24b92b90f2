/*
 * Theme entry with preview image, background image, resource URL and title strings, read and
 * replaced through plain accessors.
 */
package com.syriRa.VCore.entity;

/**
 * Unlike most beans alongside it, it does not implement Serializable, so it cannot go through Java
 * serialization as is.
 */
public class AveeThemeBean {

    private String pre_img;
    private String bg_img;
    private String resource_url;
    private String title;

    public String getBg_img() {
        return bg_img;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getTitle() {
        return title;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
