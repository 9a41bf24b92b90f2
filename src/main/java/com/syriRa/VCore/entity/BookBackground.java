/*
 * Serializable background entry with id, title, tag, tag_name, preview and content images,
 * order_num and reserved1, all strings behind plain accessors.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class BookBackground implements Serializable {
    private String content_img;
    private String id;
    /**
     * Kept as text, so sorting on it compares characters and "10" sorts before "9". Parse it to
     * get numeric order; Integer.parseInt throws on null or non-digits.
     */
    private String order_num;
    private String pre_img;
    /**
     * Carried and returned untouched; no code here gives it a meaning.
     */
    private String reserved1;
    private String tag;
    private String tag_name;
    private String title;

    public String getContent_img() {
        return content_img;
    }

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getReserved1() {
        return reserved1;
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

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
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
}
