/*
 * Holds one course entry read from JSON through Gson's @SerializedName keys, and decides from two
 * of those keys whether the course can be opened. Most String getters turn a missing (null) value
 * into an empty string, so callers can use the result without a null check. getQrUrl2 is the
 * exception and returns the stored value as is.
 */
package com.syriRa.VCore.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>课程列表
 */
public class SchoolCurriculumListBean implements Serializable {


    @SerializedName("is_paid")
    private boolean paid;
    @SerializedName("content_url")
    private String contentUrl;
    @SerializedName("desc")
    private String desc;
    @SerializedName("id")
    private String id;
    @SerializedName("is_free")
    private String isFree;
    @SerializedName("pre_img")
    private String preImg;
    @SerializedName("price")
    private String price;
    @SerializedName("price_o")
    private String priceO;
    @SerializedName("qr_url")
    private String qrUrl;
    @SerializedName("qr_url2")
    private String qrUrl2;
    @SerializedName("title")
    private String title;

    /**
     * True when isFree is exactly "1" or the course is paid. "1".equals(...) keeps a null isFree
     * from throwing. For isFree "0" with paid false the result is false; for isFree "1" it is true
     * whatever paid holds.
     */
    public boolean canStudy() {
        return "1".equals(isFree) || isPaid();
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getContentUrl() {
        return null == contentUrl ? "" : contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getDesc() {
        return null == desc ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return null == id ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsFree() {
        return null == isFree ? "" : isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getPreImg() {
        return null == preImg ? "" : preImg;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public String getPrice() {
        return null == price ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceO() {
        return null == priceO ? "" : priceO;
    }

    public void setPriceO(String priceO) {
        this.priceO = priceO;
    }

    public String getQrUrl() {
        return null == qrUrl ? "" : qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    /**
     * Returns the raw field, so a missing qr_url2 gives null rather than "".
     */
    public String getQrUrl2() {
        return qrUrl2;
    }

    public void setQrUrl2(String qrUrl2) {
        this.qrUrl2 = qrUrl2;
    }

    public String getTitle() {
        return null == title ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
