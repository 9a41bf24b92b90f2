/*
 * Serializable holder for one picture item returned by getScribePic and getScribePicBySearch. All
 * seven fields are Strings, including order_num, with plain getters and setters. toString prints
 * every field on one line.
 */
package com.brareto.scribe_image_selector.model;

import java.io.Serializable;

public class ResponseScribePic implements Serializable {
    private String id;
    private String tag;
    private String title;
    private String pre_img;
    private String content_img;
    /**
     * Held as text, so any numeric ordering by this value must parse it first; text comparison
     * would put "10" before "9".
     */
    private String order_num;
    private String tag_name;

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

    @Override
    public String toString() {
        // The printed label is "ScribePic", not the class name.
        return "ScribePic{" +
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
