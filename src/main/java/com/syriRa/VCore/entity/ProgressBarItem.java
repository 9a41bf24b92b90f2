/*
 * Holds one progress-bar style entry. It keeps image URLs (preview, background, canvas, mask), a
 * point string, tag data, ordering, a title and an animation flag, all as strings. Two getters
 * convert on read: getDuration parses the stored string into a float, falling back to 0, and
 * getIs_animation turns the stored flag into a boolean. The flag has no setter in this class.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization writes them as stored, including any duration
 * that would not parse.
 */
public class ProgressBarItem implements Serializable{


    private String id;
    private String duration;
    private String pre_img;
    private String bg_img;
    private String canvas_img;
    private String mask_img;
    private String point;
    private String tag_name;
    private String tag;
    private String order_num;
    private String is_animation;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Any exception from parsing, including the NullPointerException that Float.parseFloat throws
     * for null, is swallowed and gives 0. For example, "2.5" returns 2.5f, while "abc", "" or null
     * all return 0f. A caller therefore cannot tell a missing duration from one set to "0".
     */
    public float getDuration() {
        float temp = 0f;
        try {
            temp = Float.parseFloat(duration);
        } catch (Exception e) {
        }
        return temp;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getCanvas_img() {
        return canvas_img;
    }

    public void setCanvas_img(String canvas_img) {
        this.canvas_img = canvas_img;
    }

    public String getMask_img() {
        return mask_img;
    }

    public void setMask_img(String mask_img) {
        this.mask_img = mask_img;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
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

    /**
     * True only for the exact string "1". A null, "0", "true" or " 1" with a space all give false.
     */
    public boolean getIs_animation() {
        return "1".equals(is_animation);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
