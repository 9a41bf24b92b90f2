/*
 * Serializable data holder for one background entry: its identifier, tags, title, thumbnail and
 * full-image addresses, and sort value. Every field is a String with a plain getter and setter
 * that does no checking, so any field stays null until it is set.
 */
package com.brareto.backgroundselector.bean;

import java.io.Serializable;

public class ScribeBg implements Serializable {

    private String id;  //id主键
    private String tag; //标签
    private String title;   //标题
    private String pre_img; //缩略图图片地址
    private String content_img; //原图图片地址
    /**
     * Kept as text, so comparing two values orders them by character rather than by number: "10"
     * comes before "9".
     */
    private String order_num;   //排序字段
    private String tag_name;   //二级标签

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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lists every field in single quotes. A field that was never set prints as 'null'.
     */
    @Override
    public String toString() {
        return "ScribeBg{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", pre_img='" + pre_img + '\'' +
                ", content_img='" + content_img + '\'' +
                ", order_num='" + order_num + '\'' +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
