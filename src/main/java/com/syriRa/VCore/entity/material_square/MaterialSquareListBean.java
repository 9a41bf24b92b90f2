/*
 * Serializable list model whose every field is a string with a plain getter, and a setter for all
 * but download_count. No conversion or checking happens here. Two getters are declared to return
 * Object although they return String fields.
 */
package com.syriRa.VCore.entity.material_square;

import java.io.Serializable;

/**
 *  功能描述: 素材广场列表模型
 */
public class MaterialSquareListBean implements Serializable{

    private String id;
    private String title;
    private String keywords;
    private String desc;
    private String tag;
    private String content_url;
    private String type;
    private String ks_url;
    private String dy_url;
    private String cover_image;
    private String order_num;
    private String status;
    private String create_time;
    private String update_time;
    private String sales_mode;
    private String sales_mode_desc;
    private String push_url;
    /**
     * Width and height are strings, so callers must parse them and handle null or non-numeric
     * text.
     */
    private String size_w;
    private String size_h;
    private String user_id;
    private String user_name;
    private String user_image;
    private String tag_name;
    private String mark_tiudge;
    private String contact;
    /**
     * Has no setter, so it is set only by code that writes the field directly, such as a
     * reflection-based mapper or deserialization.
     */
    private String download_count;

    /**
     * Declared as Object although the field is a String, so callers must cast or call toString to
     * use it as text.
     */
    public Object getContact() {
        return contact;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Raw string; parse it before doing arithmetic on the count.
     */
    public String getDownload_count() {
        return download_count;
    }

    public String getDy_url() {
        return dy_url;
    }

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKs_url() {
        return ks_url;
    }

    public String getMark_tiudge() {
        return mark_tiudge;
    }

    public String getOrder_num() {
        return order_num;
    }

    /**
     * Like getContact, declared as Object over a String field.
     */
    public Object getPush_url() {
        return push_url;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public String getSize_h() {
        return size_h;
    }

    public String getSize_w() {
        return size_w;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Accepts only a String, matching the field even though the getter exposes Object.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDy_url(String dy_url) {
        this.dy_url = dy_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKs_url(String ks_url) {
        this.ks_url = ks_url;
    }

    public void setMark_tiudge(String mark_tiudge) {
        this.mark_tiudge = mark_tiudge;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    /**
     * Accepts a String, so a value read through getPush_url must be cast back before it can be
     * passed here.
     */
    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }

    public void setSize_h(String size_h) {
        this.size_h = size_h;
    }

    /**
     * Stores the text as given; callers must make sure it parses as a number, since nothing here
     * checks it.
     */
    public void setSize_w(String size_w) {
        this.size_w = size_w;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    /**
     * Last setter; the fields hold only what callers or mapping put in, with null left as null.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
