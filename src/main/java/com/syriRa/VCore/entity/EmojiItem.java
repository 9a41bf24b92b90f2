/*
 * Flat serializable record for one emoji entry: identifiers, names, video and image references, an
 * order number, a tag and its name, all stored as strings and returned exactly as set.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * All fields are Strings, which are themselves serializable, so an instance serializes with no
 * extra handling.
 */
public class EmojiItem implements Serializable {

    /**
     * id :
     * name :
     * video_url :
     * image_local :
     * preview_img :
     * order_num :
     * reserved :
     * tag :
     * tag_name :
     */

    private String id;
    private String name;
    private String video_url;
    private String image_local;
    private String preview_img;
    /**
     * Held as text, so sorting by it as a string puts "10" before "9"; parse it first when numeric
     * order matters.
     */
    private String order_num;
    private String reserved;
    private String tag;
    private String tag_name;

    public String getId() {
        return id;
    }

    public String getImage_local() {
        return image_local;
    }

    public String getName() {
        return name;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPreview_img() {
        return preview_img;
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

    public String getVideo_url() {
        return video_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_local(String image_local) {
        this.image_local = image_local;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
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

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
