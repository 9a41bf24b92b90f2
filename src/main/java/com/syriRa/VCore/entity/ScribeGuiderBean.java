/*
 * Mutable record for one tutorial entry. It keeps id, title, images and order number as Strings,
 * plus two fields, statue and select, that are not among the keys listed in the class comment.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * <p>教程
 */
public class ScribeGuiderBean implements Serializable {


    /**
     * id : 10
     * title : 分镜尺寸
     * pre_img : 预览图
     * content_img :
     * order_num : 10
     */

    private String id;
    private String title;
    private String pre_img;
    private String content_img;
    /**
     * Text, so the sample value 10 in the comment above is held as the String "10".
     */
    private String order_num;
    /**
     * Starts at 0 until setStatue is called.
     */
    private int statue;
    /**
     * Starts false; isSelect and setSelect read and write it with no other logic.
     */
    private boolean select;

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

    public int getStatue() {
        return statue;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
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

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
