/*
 * Holds one shape entry as strings (ids, names, image and video URLs, animation settings,
 * ordering, and the fields x, y, w, h) plus two int fields, state and progress. saveOriginImg
 * copies six of the display values (shape_icon, shape_icon2, first_frame, pre_icon and the two
 * video URLs) into the matching ori_ fields. That keeps a copy of them while the live fields are
 * later changed through their setters. clone gives an independent copy of the whole object, and
 * toString prints the live fields but not the ori_ copies.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Implements Cloneable so that super.clone() in clone does not throw CloneNotSupportedException.
 */
public class PartPlayShape implements Serializable, Cloneable
{
    private  String id;//商品id
    private  String name ;//商品名称
    private  String first_frame ;//首帧
    private  String shape_icon ;//形状icon地址-第一木件
    private  String pre_icon ;//组合的动员完后图片
    private  String color_video_url;//彩色视频
    private  String gray_video_url ;//灰色色视频
    private  String reserved;//保留字段
    private  String order_num  ;//order_num
    private  String animation_type ;//动效
    private String animation_mode ;//动画模式
    private String animation_duration ;//动画时长

    /**
     * These six ori_ fields are written only by saveOriginImg or their own setters. A later
     * setShape_icon or similar call leaves them holding the values from the last snapshot.
     */
    private String ori_shape_icon;
    /**
     * Snapshot partner of shape_icon2, which is declared further down the class; Java allows
     * fields to be declared after the methods that use them.
     */
    private String ori_shape_icon2;
    private String ori_pre_icon;
    private String ori_first_frame;
    private String ori_color_video_url;
    private String ori_gray_video_url;

    /**
     * Object.clone makes a field-by-field copy. Every field here is a String or an int, so the
     * copy shares only immutable strings, and calling a setter on the copy never changes the
     * original. The overridden return type lets callers skip a cast.
     */
    @Override
    public PartPlayShape clone() throws CloneNotSupportedException {

      return (PartPlayShape) super.clone();
    }

    public String getAnimation_duration() {
        return animation_duration;
    }

    public void setAnimation_duration(String animation_duration) {
        this.animation_duration = animation_duration;
    }
    public String getAnimation_mode() {
        return animation_mode;
    }

    public void setAnimation_mode(String animation_mode) {
        this.animation_mode = animation_mode;
    }

    public String getAnimation_type() {
        return animation_type;
    }

    public void setAnimation_type(String animation_type) {
        this.animation_type = animation_type;
    }

    public String getColor_video_url() {
        return color_video_url;
    }

    public void setColor_video_url(String color_video_url) {
        this.color_video_url = color_video_url;
    }

    public String getFirst_frame() {
        return first_frame;
    }

    public void setFirst_frame(String first_frame) {
        this.first_frame = first_frame;
    }

    public String getGray_video_url() {
        return gray_video_url;
    }

    public void setGray_video_url(String gray_video_url) {
        this.gray_video_url = gray_video_url;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPre_icon() {
        return pre_icon;
    }

    public void setPre_icon(String pre_icon) {
        this.pre_icon = pre_icon;
    }

    public String getShape_icon() {
        return shape_icon;
    }

    public void setShape_icon(String shape_icon) {
        this.shape_icon = shape_icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the live values together with state, shape_icon2, x, y, w, h and progress, but leaves
     * out all six ori_ snapshot fields. A missing string shows as null inside the quotes, for
     * example id='null'.
     */
    @Override
    public String toString() {
        return "PartPlayShape{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", first_frame='" + first_frame + '\'' +
                ", shape_icon='" + shape_icon + '\'' +
                ", pre_icon='" + pre_icon + '\'' +
                ", color_video_url='" + color_video_url + '\'' +
                ", gray_video_url='" + gray_video_url + '\'' +
                ", reserved='" + reserved + '\'' +
                ", order_num='" + order_num + '\'' +
                ", animation_type='" + animation_type + '\'' +
                ", animation_mode='" + animation_mode + '\'' +
                ", animation_duration='" + animation_duration + '\'' +
                ", state=" + state +
                ", shape_icon2='" + shape_icon2 + '\'' +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", w='" + w + '\'' +
                ", h='" + h + '\'' +
                ", progress=" + progress +
                '}';
    }

    public String getShape_icon2() {
        return shape_icon2;
    }

    public void setShape_icon2(String shape_icon2) {
        this.shape_icon2 = shape_icon2;
    }

    /**
     * Starts at 0 until setState is called; nothing in this class limits its range.
     */
    private int state;

    private String shape_icon2;

    /**
     * x, y, w and h are stored as plain strings and are never parsed here, so any numeric use and
     * its error handling belong to the caller.
     */
    private String x;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    private String y;

    private String w;

    private String h;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Defaults to 0. This class does not check that it stays within any range.
     */
    private int progress;


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOri_shape_icon() {
        return ori_shape_icon;
    }

    public void setOri_shape_icon(String ori_shape_icon) {
        this.ori_shape_icon = ori_shape_icon;
    }

    public String getOri_shape_icon2() {
        return ori_shape_icon2;
    }

    public void setOri_shape_icon2(String ori_shape_icon2) {
        this.ori_shape_icon2 = ori_shape_icon2;
    }

    public String getOri_first_frame() {
        return ori_first_frame;
    }

    public void setOri_first_frame(String ori_first_frame) {
        this.ori_first_frame = ori_first_frame;
    }

    public String getOri_pre_icon() {
        return ori_pre_icon;
    }

    public void setOri_pre_icon(String ori_pre_icon) {
        this.ori_pre_icon = ori_pre_icon;
    }

    public String getOri_color_video_url() {
        return ori_color_video_url;
    }

    public void setOri_color_video_url(String ori_color_video_url) {
        this.ori_color_video_url = ori_color_video_url;
    }

    public String getOri_gray_video_url() {
        return ori_gray_video_url;
    }

    public void setOri_gray_video_url(String ori_gray_video_url) {
        this.ori_gray_video_url = ori_gray_video_url;
    }

    /**
     * Each call overwrites the previous snapshot with the current live values. Call it after the
     * live fields are loaded and before they are replaced. Calling it again after a setter such as
     * setShape_icon makes the changed value the new "original". animation, id, name, x, y, w, h,
     * state and progress are not copied.
     */
    public void saveOriginImg() {
        ori_shape_icon = shape_icon;
        ori_shape_icon2 = shape_icon2;
        ori_first_frame = first_frame;
        ori_pre_icon = pre_icon;
        ori_color_video_url = color_video_url;
        ori_gray_video_url = gray_video_url;
    }
}
