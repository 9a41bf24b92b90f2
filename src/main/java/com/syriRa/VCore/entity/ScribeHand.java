/*
 * Mutable record for one hand image placed over a background. It combines the listed keys with two
 * display settings, scale and color, that carry defaults. x and y stay Strings here, so a caller
 * must parse them before using them as offsets. toString prints the listed keys but leaves out
 * scale and color.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * <p>【逐笔】恶搞手
 */
public class ScribeHand implements Serializable {

    /**
     * id : 生成分镜id
     * tag : scribe
     * title : 恭喜
     * pre_img : 预览大图
     * content_img : 恶搞手url
     * x : 相对于背景偏移值
     * y : 相对于背景偏移值
     * order_num : 排序
     * tag_name : 标签名称
     */
    private String id;
    private String tag;
    private String title;
    private String pre_img;
    private String content_img;
    private String x;
    private String y;
    /**
     * Declared as Object rather than String, so getOrder_num returns whatever value was stored and
     * callers must check its type before using it.
     */
    private Object order_num;
    private String tag_name;
    /**
     * Default scale of one half until setScale changes it.
     */
    private float scale = 0.5F;
    /**
     * Default color is held as the hex string "#000000"; setColor replaces it without checking the
     * format.
     */
    private String color = "#000000";


    public String getColor() {
        return color;
    }

    public String getContent_img() {
        return content_img;
    }

    public String getId() {
        return id;
    }

    public Object getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public float getScale() {
        return scale;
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

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    /**
     * 设定颜色
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(Object order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setScale(float scale) {
        this.scale = scale;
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

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }


    @Override
    public String toString() {
        // order_num is printed without quotes because it is an Object, unlike the String fields
        // around it.
        return "ScribeHand{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", pre_img='" + pre_img + '\'' +
                ", content_img='" + content_img + '\'' +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", order_num=" + order_num +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
