/*
 * A serializable holder of string fields plus one TagJumpExInfoBean, read and written only through
 * plain getters and setters that store and return values unchanged, with no checks or defaults.
 * Because the class declares no serialVersionUID, Java serialization derives one from the class
 * shape. Adding, removing or retyping a field therefore changes it, and instances serialized
 * before such a change can no longer be read back.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class VideoTool implements Serializable {

    private String type;
    private String name;
    private String img_url;
    private String img_url2;
    private String param;
    private String id;
    private String small_cover;
    private String create_time;
    private String param1;
    /**
     * Nested bean with its own type; it stays null unless setEx_info is called or a deserializer
     * fills it.
     */
    private TagJumpExInfoBean ex_info;

    public String getCreate_time() {
        return create_time;
    }

    public TagJumpExInfoBean getEx_info() {
        return ex_info;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getImg_url2() {
        return img_url2;
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public String getParam1() {
        return param1;
    }

    public String getSmall_cover() {
        return small_cover;
    }

    public String getType() {
        return type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEx_info(TagJumpExInfoBean ex_info) {
        this.ex_info = ex_info;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setImg_url2(String img_url2) {
        this.img_url2 = img_url2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public void setType(String type) {
        this.type = type;
    }

}
