/*
 * Serializable topic record with the same ten string fields as HomeTopicLabel plus a list of Story
 * entries; the accessors store and return values unchanged.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and field changes
 * break reading older serialized data.
 */
public class HomeTopicNewList implements Serializable {
    private String create_time;
    private String icon;
    private String id;
    /**
     * Raw string flag; compare its text rather than treating it as a boolean.
     */
    private String is_show_android;
    private String keyword;
    /**
     * The setter stores the caller's list reference, so later changes to that list are visible
     * through getList. It stays null until set.
     */
    private List<Story> list;

    /**
     * Numeric-looking text: ordering by it as strings puts "10" before "9", so parse it for
     * numeric ordering.
     */
    private String order_num;
    private String params;
    private String tag;
    private String title;
    private String update_time;

    public String getCreate_time() {
        return create_time;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIs_show_android() {
        return is_show_android;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<Story> getList() {
        return list;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_show_android(String is_show_android) {
        this.is_show_android = is_show_android;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setList(List<Story> list) {
        this.list = list;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
