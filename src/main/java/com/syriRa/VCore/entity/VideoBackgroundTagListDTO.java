/*
 * Serializable record of one background tag entry: title, tag, preview and content image text, id,
 * order number and tag name. It has plain getters and setters and does no conversion.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class VideoBackgroundTagListDTO implements Serializable {
    /**
     * title : 语文
     * tag : 16704606466621000
     * content_img :
     * reserved : null
     * id : 18233420959881000
     * pre_img :
     * order_num : 99
     * mark_tiudge : null
     * tag_name : YuWen
     */

    private String title; //标题
    /**
     * Held as text even though the sample value is a long digit string, so no precision is lost
     * and nothing is parsed here.
     */
    private String tag;
    private String content_img; //内容预览图
    /**
     * reserved and mark_tiudge are typed Object, so any value, including null, can be stored.
     * Callers must check the runtime type before casting.
     */
    private Object reserved;
    private String id; //id
    private String pre_img; //预览图
    /**
     * Held as text, so string comparison puts "100" before "99"; parse before sorting numerically.
     */
    private String order_num;
    private Object mark_tiudge;
    private String tag_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent_img() {
        return content_img;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public Object getReserved() {
        return reserved;
    }

    public void setReserved(Object reserved) {
        this.reserved = reserved;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public Object getMark_tiudge() {
        return mark_tiudge;
    }

    public void setMark_tiudge(Object mark_tiudge) {
        this.mark_tiudge = mark_tiudge;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
