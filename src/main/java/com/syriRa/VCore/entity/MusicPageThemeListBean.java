/*
 * Describes one entry in a list of music page themes by id, tag, title, preview image and URLs,
 * and gives two ways to duplicate it. copy builds a new bean field by field, while the static
 * clone relies on Object.clone. Both make shallow copies, which for String fields leave nothing
 * shared that can change. Equality and hashing use id alone.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MusicPageThemeListBean implements Serializable, Cloneable {
    private String content_url;

    /**
     * Copies all eight fields into a fresh bean. A field added to the class must be added here
     * too, or copies will leave it null.
     */
    public MusicPageThemeListBean copy() {
        MusicPageThemeListBean music = new MusicPageThemeListBean();
        music.id = id;
        music.tag = tag;
        music.title = title;
        music.pre_img = pre_img;
        music.content_url = content_url;
        music.resource_url = resource_url;
        music.order_num = order_num;
        music.tag_name = tag_name;
        return music;
    }

    /**
     * Because the class implements Cloneable, super.clone returns a field-by-field copy instead of
     * throwing.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Two beans are equal when their ids match, whatever their other fields. An instance of this
     * class or of any subclass qualifies.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MusicPageThemeListBean) {
            MusicPageThemeListBean v = (MusicPageThemeListBean) obj;
            return id.equals(v.id);
        }
        return false;
    }

    /**
     * Uses id's hash so that beans equal by id hash alike. With a null id it falls back to the
     * identity hash, which keeps each id-less bean distinct.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    private String id;
    private String tag;
    private String title;
    private String pre_img;
    private String resource_url;
    private String order_num;
    private String tag_name;

    public String getContent_url() {
        return content_url;
    }

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getResource_url() {
        return resource_url;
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

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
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


    /**
     * Lets code outside this class clone a bean even though the instance clone is protected. If
     * cloning fails, it prints the trace and returns an empty bean.
     */
    public static MusicPageThemeListBean clone(MusicPageThemeListBean music) {
        try {
            return (MusicPageThemeListBean) music.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new MusicPageThemeListBean();
    }
}
