/*
 * A serializable bean whose four string fields are bound to JSON keys through Gson's
 * SerializedName annotations, with a getter and setter for each that store and return values
 * unchanged.
 */
package com.syriRa.VCore.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipListBean implements Serializable {

    @SerializedName("id")
    private String id;
    /**
     * The annotation string is the JSON key Gson reads and writes. The Java field can be renamed
     * freely, but changing "content_url" or "pre_img" changes which key is matched.
     */
    @SerializedName("content_url")
    private String contentUrl;
    @SerializedName("pre_img")
    private String preImg;
    @SerializedName("title")
    private String title;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getId() {
        return id;
    }

    public String getPreImg() {
        return preImg;
    }

    public String getTitle() {
        return title;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
