/*
 * Holds one material entry as eight strings, including a resource URL and a local file path.
 * Getters and setters do no checks or conversion. It is Serializable, so a whole instance can pass
 * through Java serialization.
 */
package com.syrira.dynamicpic.entity;

import java.io.Serializable;

public class Material implements Serializable {
    private String id;
    private String resource_url;
    private String tag;
    private String pre_img;
    private String title;
    private String tag_name;
    /**
     * Stored as a string, so comparing it directly sorts by text: "10" comes before "9" unless it
     * is parsed to a number first.
     */
    private String order_num;
    /**
     * Nothing in this class links it to resource_url; it stays null until setLocalPath is called.
     */
    private String localPath;

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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
}
