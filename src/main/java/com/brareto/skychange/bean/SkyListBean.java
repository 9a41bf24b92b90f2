/*
 * Data holder for one sky entry, where Gson annotations map snake_case keys to camelCase fields.
 * SkyChangeActivity reads the id when a sky is picked and passes it to the background picker as a
 * label.
 */
package com.brareto.skychange.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkyListBean implements Serializable {

    /**
     * Java field names can change freely because the annotation values are the keys. Editing an
     * annotation value changes which key fills that field.
     */
    @SerializedName("content_url")
    private String contentUrl;
    @SerializedName("id")
    private String id;
    /**
     * Held as text, so comparing two values as strings puts "10" before "9".
     */
    @SerializedName("order_num")
    private String orderNum;
    @SerializedName("params")
    private String params;
    @SerializedName("pre_img")
    private String preImg;
    @SerializedName("tag")
    private String tag;
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("title")
    private String title;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPreImg() {
        return preImg;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
