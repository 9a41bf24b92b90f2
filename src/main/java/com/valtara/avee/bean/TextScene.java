/*
 * Holds one text scene record as plain strings: an id and tag, a preview image, four background
 * images, a default text description, color and size, an order number, two timestamps and a tag
 * name. Setters store values unchanged, getters return them, and toString prints every field.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class TextScene implements Serializable {
    /**
     * Fixed so Java serialization can match stored instances to this class; changing it makes
     * earlier serialized TextScene data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -713211385047985431L;
    private String id;
    private String tag;
    private String preview_img;
    private String bg_img_1_1;
    private String bg_img_4_3;
    private String bg_img_16_9;
    private String bg_img_9_16;
    private String default_text_desc;
    private String default_text_color;
    private String defult_text_size;
    /**
     * Kept as a String, so comparing it as text puts "10" before "9"; numeric ordering needs
     * parsing first.
     */
    private String order_num;
    /**
     * Timestamps are plain strings with no format enforced here.
     */
    private String create_time;
    private String update_time;
    private String tag_name;

    /**
     * Each getter returns the stored reference as is, null until its setter runs or
     * deserialization fills it.
     */
    public String getBg_img_16_9() {
        return bg_img_16_9;
    }

    public String getBg_img_1_1() {
        return bg_img_1_1;
    }

    public String getBg_img_4_3() {
        return bg_img_4_3;
    }

    public String getBg_img_9_16() {
        return bg_img_9_16;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDefault_text_color() {
        return default_text_color;
    }

    public String getDefault_text_desc() {
        return default_text_desc;
    }

    public String getDefult_text_size() {
        return defult_text_size;
    }

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * Setters do no validation or trimming; null and empty strings are stored as given.
     */
    public void setBg_img_16_9(String bg_img_16_9) {
        this.bg_img_16_9 = bg_img_16_9;
    }

    public void setBg_img_1_1(String bg_img_1_1) {
        this.bg_img_1_1 = bg_img_1_1;
    }

    public void setBg_img_4_3(String bg_img_4_3) {
        this.bg_img_4_3 = bg_img_4_3;
    }

    public void setBg_img_9_16(String bg_img_9_16) {
        this.bg_img_9_16 = bg_img_9_16;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDefault_text_color(String default_text_color) {
        this.default_text_color = default_text_color;
    }

    public void setDefault_text_desc(String default_text_desc) {
        this.default_text_desc = default_text_desc;
    }

    public void setDefult_text_size(String defult_text_size) {
        this.defult_text_size = defult_text_size;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null', the same as
        // the string "null".
        return "TextScene{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", preview_img='" + preview_img + '\'' +
                ", bg_img_1_1='" + bg_img_1_1 + '\'' +
                ", bg_img_4_3='" + bg_img_4_3 + '\'' +
                ", bg_img_16_9='" + bg_img_16_9 + '\'' +
                ", bg_img_9_16='" + bg_img_9_16 + '\'' +
                ", default_text_desc='" + default_text_desc + '\'' +
                ", default_text_color='" + default_text_color + '\'' +
                ", defult_text_size='" + defult_text_size + '\'' +
                ", order_num='" + order_num + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
