/*
 * Describes one background theme with string fields for images, a video address, position and
 * size, ordering and a hot flag, all kept as text. copy gives a separate instance with every field
 * duplicated, so a caller can change the copy without touching the source. getIs_hot and the two
 * fg getters are the only accessors that convert or default the stored value.
 */
package com.syrira.green_video.bean;

import com.syrira.common.utils.util.ObjectUtils;

import java.io.Serializable;

public class GreenVideoBackgroundTheme implements Serializable {

    private String id;
    private String tag;
    private String title;
    private String bg_img;
    private String pre_img;
    private String video_url;
    /**
     * x, y and w are kept as strings, so any numeric use has to parse them and handle null itself.
     */
    private String x;
    private String y;
    private String w;
    private String tag_name;
    private String order_num;
    private String is_hot;
    private String fg_color;
    private String fg_gray;
    /**
     * Assigns each of the fourteen fields one by one, and because they are all immutable strings,
     * sharing the references makes the copy fully independent. A new field must be added here too,
     * or copies will lose it.
     */
    public GreenVideoBackgroundTheme copy(){
        GreenVideoBackgroundTheme theme = new GreenVideoBackgroundTheme();
        theme.id = this.id;
        theme.tag = this.tag;
        theme.title = this.title;
        theme.pre_img = this.pre_img;
        theme.bg_img = this.bg_img;
        theme.video_url = this.video_url;
        theme.x = this.x;
        theme.y = this.y;
        theme.w = this.w;
        theme.order_num = this.order_num;
        theme.tag_name = this.tag_name;
        theme.fg_color = this.fg_color;
        theme.fg_gray = this.fg_gray;
        theme.is_hot = this.is_hot;
        return theme;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getFg_color() {
        // Turns null into an empty string so callers can test or compare it without a null check;
        // getFg_gray does the same.
        return fg_color == null ? "" : fg_color;
    }

    public String getFg_gray() {
        return fg_gray == null ? "" : fg_gray;
    }

    public String getId() {
        return id;
    }

    public boolean getIs_hot() {
        // Gives true only when the stored text matches "1" under ObjectUtils.equals, so other text
        // such as "0" or "true" gives false.
        return ObjectUtils.equals(is_hot,"1")?true : false;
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

    public void setFg_color(String fg_color) {
        this.fg_color = fg_color;
    }

    public void setFg_gray(String fg_gray) {
        this.fg_gray = fg_gray;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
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
