/*
 * Holds one countdown video entry as twelve string fields, all null until set, with plain getters
 * and setters and no checks on any value. toString lists every field in declaration order, so a
 * single call shows the whole entry, unset fields included.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class CountDownVideo implements Serializable {
    /*id 	ID
    *tag 	标签
    *cover_image 	封面图片
    *video_url 	解析视频
    *bg_image_url 	背景图
    *first_move_url 	第一帧视频资源
    *music_url 	音乐资源
    *reserved 	预留
    *them_name 	主体
    *text_color 	字体颜色
    *order_num 	排序
    *tag_name */

    private String id;
    private String tag;
    private String cover_image;
    private String video_url;
    private String bg_image_url;
    private String first_move_url;
    private String music_url;
    /**
     * No meaning is attached to reserved here; it is stored and returned unchanged.
     */
    private String reserved;
    private String them_name;
    private String text_color;
    /**
     * Stored as a String, so comparing raw values orders "10" before "9"; parse before sorting
     * numerically.
     */
    private String order_num;
    private String tag_name;

    public String getBg_image_url() {
        return bg_image_url;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getFirst_move_url() {
        return first_move_url;
    }

    public String getId() {
        return id;
    }

    public String getMusic_url() {
        return music_url;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getReserved() {
        return reserved;
    }

    public String getTag() {

        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getText_color() {
        return text_color;
    }

    public String getThem_name() {
        return them_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setBg_image_url(String bg_image_url) {
        this.bg_image_url = bg_image_url;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setFirst_move_url(String first_move_url) {
        this.first_move_url = first_move_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setThem_name(String them_name) {
        this.them_name = them_name;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Concatenates the fields in declaration order, each wrapped in single quotes. A null field
     * prints as 'null', so an unset value and the literal text null look the same. For example, an
     * entry with only id set to 5 gives CountDownVideo{id='5', tag='null', ... , tag_name='null'}.
     */
    @Override
    public String toString() {
        return "CountDownVideo{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", video_url='" + video_url + '\'' +
                ", bg_image_url='" + bg_image_url + '\'' +
                ", first_move_url='" + first_move_url + '\'' +
                ", music_url='" + music_url + '\'' +
                ", reserved='" + reserved + '\'' +
                ", them_name='" + them_name + '\'' +
                ", text_color='" + text_color + '\'' +
                ", order_num='" + order_num + '\'' +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
