/*
 * A serializable description of one hand effect: an id, a title, three image strings (pre_img,
 * pen_img, point_img) and an x, y float pair. Each field is set and read through a plain accessor
 * with no checks. Strings stay null when never set.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class HandEffect implements Serializable {

    private String id;
    private String title;
    private String pre_img;
    private String pen_img;
    private String point_img;
    /**
     * x and y start at 0 until set, so an unset effect reads as the point (0, 0).
     */
    private float x;
    private float y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getPen_img() {
        return pen_img;
    }

    public void setPen_img(String pen_img) {
        this.pen_img = pen_img;
    }

    public String getPoint_img() {
        return point_img;
    }

    public void setPoint_img(String point_img) {
        this.point_img = point_img;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
