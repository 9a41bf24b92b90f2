/*
 * Serializable record describing one sticker layout, with private string fields each behind a
 * plain getter and setter. Position fields hold formula text rather than numbers, and size and
 * colour are raw strings; nothing in the class parses, evaluates or validates any of them, so that
 * work falls to callers.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TagSticker implements Serializable {


    /**
     * id : 34
     * order_num : 0
     * pull_type : 1
     * pullup_offset_x : sx+sw*10.0/100
     * pullup_offset_y : sy+sh*1/4
     * text_offset_x : sx+sw*10.0/100
     * text_offset_y : sy+sh*1/4
     * preview_img : xxxx
     * tag : ZT_1002
     * tag_name : 双行小标题，排版1
     * reserved1 : xxxx
     * reserved2 : xxxx
     * text_size : 24 //字体大小
     * text_font : xxxx //字体
     * text_color : #C770B3 //字色
     * bg_img : xxxx //背景图
     */

    private String id;
    private String order_num;
    /**
     * pull_type arrives as a code such as "1" in the sample and is kept as text.
     */
    private String pull_type;
    /**
     * Holds an expression such as "sx+sw*10.0/100" verbatim; whatever reads it must evaluate the
     * expression, since no code here does.
     */
    private String pullup_offset_x;
    private String pullup_offset_y;
    /**
     * Same formula form as the pullup offsets, stored in separate fields so the text position and
     * pullup position can hold different expressions.
     */
    private String text_offset_x;
    private String text_offset_y;
    private String preview_img;
    private String tag;
    private String tag_name;
    /**
     * reserved1 and reserved2 are passed through unchanged, like every other field.
     */
    private String reserved1;
    private String reserved2;
    /**
     * Kept as a string such as "24"; callers parse it before sizing text.
     */
    private String text_size;
    private String text_font;
    /**
     * Returned exactly as stored, for example "#C770B3", with none of the '#' and "0x"
     * normalisation that TagTextInfoBean applies to its colours.
     */
    private String text_color;
    private String bg_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPull_type() {
        return pull_type;
    }

    public void setPull_type(String pull_type) {
        this.pull_type = pull_type;
    }

    /**
     * Returns the raw formula string, not a computed coordinate.
     */
    public String getPullup_offset_x() {
        return pullup_offset_x;
    }

    /**
     * Stores any string, including null or an expression that cannot be evaluated; no check
     * happens here.
     */
    public void setPullup_offset_x(String pullup_offset_x) {
        this.pullup_offset_x = pullup_offset_x;
    }

    public String getPullup_offset_y() {
        return pullup_offset_y;
    }

    public void setPullup_offset_y(String pullup_offset_y) {
        this.pullup_offset_y = pullup_offset_y;
    }

    public String getText_offset_x() {
        return text_offset_x;
    }

    public void setText_offset_x(String text_offset_x) {
        this.text_offset_x = text_offset_x;
    }

    public String getText_offset_y() {
        return text_offset_y;
    }

    public void setText_offset_y(String text_offset_y) {
        this.text_offset_y = text_offset_y;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getText_size() {
        return text_size;
    }

    public void setText_size(String text_size) {
        this.text_size = text_size;
    }

    public String getText_font() {
        return text_font;
    }

    public void setText_font(String text_font) {
        this.text_font = text_font;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }
}
