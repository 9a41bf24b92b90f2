/*
 * Serializable decoration entry, every field a string set and read through plain accessors. It
 * holds id, title, tag, tag_name, a preview image, two content URLs, an edit content URL,
 * media_type, order_num, reserved1 and mark_tiudge. Its toString lists every field except
 * mark_tiudge, in its own order rather than declaration order.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class BookDecorate implements Serializable {

    /**
     * content_url1 and content_url2 are separate fields; nothing here ties one to the other or
     * requires both.
     */
    private String content_url1;
    private String content_url2;
    private String edit_content_url;
    private String id;
    /**
     * Free text; nothing here restricts its values.
     */
    private String media_type;
    /**
     * Text, not a number; string comparison puts "10" before "9", so numeric ordering needs
     * parsing first.
     */
    private String order_num;
    private String pre_img;
    private String reserved1;
    private String tag;
    private String tag_name;
    private String title;
    /**
     * Has accessors but is left out of toString, so logs never show it.
     */
    private String mark_tiudge;


    public String getContent_url1() {
        return content_url1;
    }

    public String getContent_url2() {
        return content_url2;
    }

    public String getEdit_content_url() {
        return edit_content_url;
    }

    public String getId() {
        return id;
    }

    public String getMark_tiudge() {
        return mark_tiudge;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getReserved1() {
        return reserved1;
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

    public void setContent_url1(String content_url1) {
        this.content_url1 = content_url1;
    }

    public void setContent_url2(String content_url2) {
        this.content_url2 = content_url2;
    }

    public void setEdit_content_url(String edit_content_url) {
        this.edit_content_url = edit_content_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMark_tiudge(String mark_tiudge) {
        this.mark_tiudge = mark_tiudge;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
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
     * Fields are joined in the order id, tag, title, pre_img, the three URLs, media_type,
     * reserved1, order_num, tag_name, and nulls show as 'null' in quotes. Example: with only id
     * "5" and title "Star" set, the output starts BookDecorate{id='5', tag='null', title='Star',
     * pre_img='null'.
     */
    @Override
    public String toString() {
        return "BookDecorate{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", pre_img='" + pre_img + '\'' +
                ", content_url1='" + content_url1 + '\'' +
                ", content_url2='" + content_url2 + '\'' +
                ", edit_content_url='" + edit_content_url + '\'' +
                ", media_type='" + media_type + '\'' +
                ", reserved1='" + reserved1 + '\'' +
                ", order_num='" + order_num + '\'' +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
