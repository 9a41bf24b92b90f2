/*
 * Describes one banner using public string fields that are read directly, plus private width,
 * height and extra jump info reached through accessors.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class NewBanner implements Serializable {

    public String id;
    public String title;
    public String cover_img;
    public String type;
    public String param;
    public String reserved;
    public String create_time;
    public String update_time;
    public String order_num;

    public TagJumpExInfoBean getEx_info() {
        return ex_info;
    }

    public String getSize_h() {
        return size_h;
    }

    public String getSize_w() {
        return size_w;
    }

    public void setEx_info(TagJumpExInfoBean ex_info) {
        this.ex_info = ex_info;
    }

    public void setSize_h(String size_h) {
        this.size_h = size_h;
    }

    public void setSize_w(String size_w) {
        this.size_w = size_w;
    }

    /**
     * Width and height are kept as Strings, and ex_info stays null until setEx_info runs.
     */
    private String size_w;
    private String size_h;
    private TagJumpExInfoBean ex_info;
}
