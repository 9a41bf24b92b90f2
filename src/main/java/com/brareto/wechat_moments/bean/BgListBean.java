/*
 * Gson model of one background entry; each field is filled from the JSON key named in its
 * annotation. Only id can be changed after parsing, since title, preImg and resourceUrl have
 * getters but no setters.
 */
package com.brareto.wechat_moments.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A background picture of the moments editor: its preview and the picture itself.
 */
public class BgListBean implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("pre_img")
    private String preImg;
    @SerializedName("resource_url")
    private String resourceUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPreImg() {
        return preImg;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
