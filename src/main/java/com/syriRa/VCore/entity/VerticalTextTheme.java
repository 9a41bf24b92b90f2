/*
 * Serializable text theme record with id, tag, title, order number, background and preview image
 * URLs, a theme name and a title color. All fields are plain text with getters and setters. Only
 * getTitle_color transforms its value, returning the stored color in "#"-prefixed form.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class VerticalTextTheme implements Serializable {

    /**
     * id : 1
     * tag : 编号
     * title: 标题
     * order_num : 排序
     * bg_image_url : 背景图片地址
     * image_url : 预览文字
     * reserved :
     * them_name ：主题名称
     * title_color: 文字颜色
     */

    private String id;
    private String tag;
    private String order_num;
    private String title;
    private String bg_image_url;
    private String image_url;
    private String reserved;
    private String them_name;
    private String title_color;
    private String tag_name;

    public String getBg_image_url() {
        return bg_image_url;
    }

    public void setBg_image_url(String bg_image_url) {
        this.bg_image_url = bg_image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getThem_name() {
        return them_name;
    }

    public void setThem_name(String them_name) {
        this.them_name = them_name;
    }

    /**
     * Normalizes the color on each read. Null or empty gives white "#ffffff". A "0x" prefix is
     * swapped for "#", so "0xff3300" becomes "#ff3300". A value already starting with "#" is
     * returned as is. Anything else gets "#" prepended, so "ff3300" becomes "#ff3300". The setter
     * stores the raw text, so the field itself is never rewritten.
     */
    public String getTitle_color() {
        if(TextUtils.isEmpty(title_color)){
            return "#ffffff";
        }
        if(title_color.startsWith("#") || title_color.startsWith("0x")){
            if(title_color.startsWith("0x")){
                // String.replace swaps every "0x" in the value, not only the leading one.
                return title_color.replace("0x","#");
            }
            return title_color;
        }else {
            return "#"+title_color;
        }
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

}
