/*
 * Mutable record for one illustration item, built like the background record: a getter and setter
 * per field, and a toString that prints every field. All fields are Strings named after the keys
 * in the class comment. Nothing is derived or checked, and a null stays null through each getter.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 【逐笔】 插图
 */
public class ScribePic implements Serializable {
    /**
     * id : 生成分镜id
     * tag : scribe
     * title : 恭喜
     * pre_img : 预览大图
     * content_img : 小缩略图
     * order_num : 排序
     * tag_name : 标签名称
     */
    private String id;
    private String tag;
    private String title;
    private String pre_img;
    private String content_img;
    /**
     * Stored as text, so ordering items by it needs a parse first: as Strings, "10" would come
     * before "9".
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
        // Quotes each value; a null field appears as 'null' rather than as an empty string.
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
