/*
 * Serializable record for one video background item, filled through its setters. The adapter shows
 * bg_url as the grid cover and duration as text, downloads video_url, and names the saved file
 * after id. toString prints only the string fields.
 */
package com.syriRa.VCore.activity.edit.dynamic_background;

import java.io.Serializable;

public class VideoBg implements Serializable {
    private String id;
    private String tag;
    private String bg_url;
    private String video_url;
    private String hot_star;
    private String text_color;
    private String remain;
    private String duration;
    private String order_num;
    private String tag_name;
    /**
     * Starts at -1, but the only constructor always overwrites it with its argument.
     */
    private int blurValue = -1;
    private int bgDrawable;

    /**
     * Sets only the two int fields. Every string field stays null until its setter runs, so code
     * that reads id or video_url depends on those setters having been called.
     */
    public VideoBg(int blurValue, int bgDrawable) {
        this.blurValue = blurValue;
        this.bgDrawable = bgDrawable;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    /**
     * Used as the grid cover image and copied into the saved TextScene as its preview image.
     */
    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
    }

    /**
     * Returned unchanged for the duration label; it is not parsed or formatted.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHot_star() {
        return hot_star;
    }

    public void setHot_star(String hot_star) {
        this.hot_star = hot_star;
    }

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

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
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

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    /**
     * Download source; the adapter accepts it only when the text after its last dot is .mp4 in any
     * letter case.
     */
    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Leaves out blurValue and bgDrawable, so two objects that differ only in those fields print
     * the same.
     */
    @Override
    public String toString() {
        return "VideoBg{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", bg_url='" + bg_url + '\'' +
                ", video_url='" + video_url + '\'' +
                ", hot_star='" + hot_star + '\'' +
                ", text_color='" + text_color + '\'' +
                ", remain='" + remain + '\'' +
                ", duration='" + duration + '\'' +
                ", order_num='" + order_num + '\'' +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
