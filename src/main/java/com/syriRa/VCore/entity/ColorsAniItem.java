/*
 * Carries one animation item: an id, an int type, a string sort value, a title, a preview image
 * and up to three content images, all set and read through plain accessors. type reads as 0 when
 * never set, and every string field reads as null, so the caller has to check for a missing
 * content image.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class ColorsAniItem implements Serializable {

    private String id;
    /**
     * Primitive, so an item whose type was never set cannot be told apart from one with type 0.
     */
    private int type;
    private String order_num;
    private String title;
    private String pre_img;
    private String content_img1;
    private String content_img2;
    private String content_img3;

    public String getContent_img1() {
        return content_img1;
    }

    public String getContent_img2() {
        return content_img2;
    }

    public String getContent_img3() {
        return content_img3;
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

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setContent_img1(String content_img1) {
        this.content_img1 = content_img1;
    }

    public void setContent_img2(String content_img2) {
        this.content_img2 = content_img2;
    }

    public void setContent_img3(String content_img3) {
        this.content_img3 = content_img3;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
