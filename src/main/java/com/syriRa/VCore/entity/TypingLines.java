/*
 * Serializable record of one entry: id, type, order number, title, a preview image and two content
 * images. Each is held as a String with a plain getter and setter and no validation or conversion.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TypingLines implements Serializable {

    private String id;
    private String type;
    /**
     * Held as text, so comparing two values as strings puts "10" before "9"; parse before sorting
     * numerically.
     */
    private String order_num;
    private String title;
    private String pre_img;
    private String content_img;
    private String content_img2;

    /**
     * A second content image alongside content_img. Nothing here ties the two together or requires
     * either to be set.
     */
    public String getContent_img2() {
        return content_img2;
    }

    public void setContent_img2(String content_img2) {
        this.content_img2 = content_img2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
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
