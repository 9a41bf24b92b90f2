/*
 * Mutable record for one material item chosen from works, with a getter and setter per field and
 * no derived values.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class SelectMaterialFromWorksListBean implements Serializable {


    private String id;
    private String title;
    private String url;
    /**
     * Height and width are kept as Strings, so a caller must parse them before doing any size
     * arithmetic. An empty or non-numeric value would make Integer.parseInt throw.
     */
    private String size_h;
    private String size_w;
    private String keywords;
    /**
     * story_id and story_info both refer to a story, but nothing here keeps them in step; setting
     * one leaves the other unchanged.
     */
    private String story_id;
    /**
     * The nested StoryInfoBean is returned by reference, so changes made through getStory_info
     * also change this object's value.
     */
    private StoryInfoBean story_info;
    /**
     * Text, like the order numbers in the other records.
     */
    private String order_num;
    private String tag;
    private String tag_name;

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getSize_h() {
        return size_h;
    }

    public String getSize_w() {
        return size_w;
    }

    public String getStory_id() {
        return story_id;
    }

    public StoryInfoBean getStory_info() {
        return story_info;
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

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setSize_h(String size_h) {
        this.size_h = size_h;
    }

    public void setSize_w(String size_w) {
        this.size_w = size_w;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public void setStory_info(StoryInfoBean story_info) {
        this.story_info = story_info;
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

    public void setUrl(String url) {
        this.url = url;
    }


}
