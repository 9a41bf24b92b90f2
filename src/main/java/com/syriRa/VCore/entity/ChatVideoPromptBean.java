/*
 * Describes one chat video prompt, with Gson @SerializedName keys mapping JSON names such as
 * pre_img and content_url to camel-case fields. The constructor sets only title and drawableIcon;
 * other fields are filled by setters or by Gson deserialization. getContentUrl2, getPathContentUrl
 * and getPathContentUrl2 turn a missing value into an empty string, while the other string getters
 * can return null.
 */
package com.syriRa.VCore.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatVideoPromptBean implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("order_num")
    private String orderNum;
    @SerializedName("title")
    private String title;
    @SerializedName("pre_img")
    private String preImg;
    @SerializedName("content_url")
    private String contentUrl;
    @SerializedName("content_url2")
    private String contentUrl2;

    @SerializedName(value = "path_content_url")
    private String pathContentUrl;
    @SerializedName(value = "path_content_url2")
    private String pathContentUrl2;

    /**
     * An int with its own JSON key, so a parsed entry that lacks the key gets 0.
     */
    @SerializedName("drawableIcon")
    private int drawableIcon;

    /**
     * For entries built in code rather than parsed. Here id, orderNum and every URL field stay
     * null, so getContentUrl returns null while the three guarded getters return "".
     */
    public ChatVideoPromptBean(String title, int drawableIcon) {
        this.title = title;
        this.drawableIcon = drawableIcon;
    }

    /**
     * Unlike getContentUrl2, this returns null when no value is present.
     */
    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Callers can test isEmpty() on the result without a null check; an explicit empty string and
     * a missing value look the same.
     */
    public String getContentUrl2() {
        if (contentUrl2 == null) {
            return "";
        }
        return contentUrl2;
    }

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPathContentUrl() {
        if (pathContentUrl == null){
            return "";
        }
        return pathContentUrl;
    }

    public String getPathContentUrl2() {
        if (pathContentUrl2 == null){
            return "";
        }
        return pathContentUrl2;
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

    public void setContentUrl2(String contentUrl2) {
        this.contentUrl2 = contentUrl2;
    }

    public void setDrawableIcon(int drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPathContentUrl(String pathContentUrl) {
        this.pathContentUrl = pathContentUrl;
    }

    public void setPathContentUrl2(String pathContentUrl2) {
        this.pathContentUrl2 = pathContentUrl2;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
