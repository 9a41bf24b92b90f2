/*
 * Describes one topic tag with its server fields and a nested topic list, plus list-display state:
 * view type, selection flag, small cover and position. Every member is a plain accessor, with no
 * derived values.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class NewTopicTagListBean implements Serializable {

    private String id;
    private String name;
    private String order_num;
    private String show_title;
    private String create_time;
    private String update_time;
    private String pre_img;
    /**
     * The list is stored and returned by reference, so edits to the caller's list show through. It
     * stays null until it is set.
     */
    private List<TagTopicListBean>topic_list;

    public List<TagTopicListBean> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<TagTopicListBean> topic_list) {
        this.topic_list = topic_list;
    }

    /**
     * viewType defaults to 0 and isSelected to false when never set.
     */
    private int viewType;
    private boolean isSelected;//是否被选中
    private String small_cover;//小图

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_num() {
        return order_num;
    }


    public int getPosition() {
        return position;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getShow_title() {
        return show_title;
    }

    public String getSmall_cover() {
        return small_cover;
    }



    public String getUpdate_time() {
        return update_time;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    /**
     * The accessor pair is isSelected and setSelected, while the field itself is named isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }


    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Starts at -1 rather than the int default 0, and keeps that value until setPosition is
     * called.
     */
    private int position = -1;
    public int getViewType() {
        return viewType;
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
