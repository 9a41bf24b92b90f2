/*
 * Bean for one theme entry. It holds nine string fields covering a content URL, duration, height,
 * id, ordering, a point image and point type, a preview image and a title, each with a plain
 * getter and setter. Values such as duration, height and order_num stay as strings, with no
 * parsing or checking here.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class ParticleThemeItem implements Serializable {

    /**
     * Every field defaults to null until its setter runs, and the getters return that null as is.
     */
    private String content_url;//主题内容
    /**
     * Kept as text; any caller that needs a number must parse it and handle non-numeric or null
     * input.
     */
    private String duration;//主题时长
    private String height;//主题内容高度
    private String id;//主题id
    /**
     * Ordering is a string, so sorting by it directly compares text, where "10" sorts before "9".
     */
    private String order_num;//主题排序
    private String point_img;//主题点位图
    private String point_type;//主题点位类型
    private String pre_img;//主题预览图
    private String title;//主题标题

    public String getContent_url() {
        return content_url;
    }

    public String getDuration() {
        return duration;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPoint_img() {
        return point_img;
    }

    public String getPoint_type() {
        return point_type;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getTitle() {
        return title;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPoint_img(String point_img) {
        this.point_img = point_img;
    }

    public void setPoint_type(String point_type) {
        this.point_type = point_type;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
