/*
 * Holds one crop-image theme: string fields for ids, images, a video, x, y and w values and sort
 * data, plus an optional MusicPageThemeListBean in ex_info. copy builds a new theme that takes
 * over every string field and fills ex_info from MusicPageThemeListBean.copy instead of reusing
 * the same reference.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class CropImgTheme implements Serializable {

    private String id;
    private String tag;
    private String title;
    private String pre_img;
    private String bg_img;
    private String video_url;
    /**
     * x, y and w are Strings that nothing here parses, so a non-numeric value reaches the reader
     * unchanged.
     */
    private String x;
    private String y;
    private String w;
    private String order_num;
    private String tag_name;
    private MusicPageThemeListBean ex_info;

    /**
     * Assigns fields directly instead of through setters. When ex_info is null the copy's ex_info
     * also stays null; the null check guards the call to copy, and no empty bean is created.
     */
    public CropImgTheme copy() {
        CropImgTheme imgTheme = new CropImgTheme();
        imgTheme.id = id;
        imgTheme.tag = tag;
        imgTheme.title = title;
        imgTheme.pre_img = pre_img;
        imgTheme.bg_img = bg_img;
        imgTheme.video_url = video_url;
        imgTheme.x = x;
        imgTheme.y = y;
        imgTheme.w = w;
        imgTheme.order_num = order_num;
        imgTheme.tag_name = tag_name;
        if (ex_info != null) {
            imgTheme.ex_info = ex_info.copy();
        }
        return imgTheme;
    }

    public String getBg_img() {
        return bg_img;
    }

    public MusicPageThemeListBean getEx_info() {
        return ex_info;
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

    public String getVideo_url() {
        return video_url;
    }

    public String getW() {
        return w;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    /**
     * Stores the reference as given; unlike copy, it does not duplicate the bean.
     */
    public void setEx_info(MusicPageThemeListBean ex_info) {
        this.ex_info = ex_info;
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

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setW(String w) {
        this.w = w;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
