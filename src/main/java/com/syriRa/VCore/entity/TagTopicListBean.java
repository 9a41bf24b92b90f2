/*
 * Serializable record of one topic list entry holding an id, a small cover and a display title,
 * each a private string with a plain getter and setter that only store and return the value.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TagTopicListBean implements Serializable {


    private String id;
    private String small_cover;
    private String show_title;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmall_cover() {
        return small_cover;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }
}
