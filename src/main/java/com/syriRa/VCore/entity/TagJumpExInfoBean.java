/*
 * Serializable record for one tag entry, mixing public fields read directly with private fields
 * reached through getters and setters. The sample above shows every value, counts and flags
 * included, arriving as a string. No method here interprets a value; each accessor stores or
 * returns it unchanged.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TagJumpExInfoBean implements Serializable {

    /**
     * id : 52
     * tag : ZS20
     * tag_name : 白屏跳转
     * desc : 白屏跳转
     * ae_count : 6
     * order_num : 20
     * group_key : 21主题分组
     * group_num : 1
     * vip_group_key : 4重播分组
     * vip_group_num : 2
     * is_member : 0
     * is_ios : 1
     * is_android : 1
     */

    private String id;
    /**
     * These six public fields have no accessors, so callers read and write them directly.
     */
    public String tag;
    public String tag_name;
    public String desc;
    public String pre_img;
    public String small_cover;
    /**
     * A count held as text, such as "6" in the sample, so callers parse it before using it as a
     * number.
     */
    public String ae_count;
    private String order_num;
    private String group_key;
    private String group_num;
    private String vip_group_key;
    private String vip_group_num;
    /**
     * Flags such as "0" and "1" in the sample stay strings; a comparison written as
     * "1".equals(value) is null-safe, where value.equals("1") would throw on null.
     */
    private String is_member;
    private String is_ios;
    private String is_android;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getGroup_key() {
        return group_key;
    }

    public void setGroup_key(String group_key) {
        this.group_key = group_key;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getVip_group_key() {
        return vip_group_key;
    }

    public void setVip_group_key(String vip_group_key) {
        this.vip_group_key = vip_group_key;
    }

    public String getVip_group_num() {
        return vip_group_num;
    }

    public void setVip_group_num(String vip_group_num) {
        this.vip_group_num = vip_group_num;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getIs_ios() {
        return is_ios;
    }

    public void setIs_ios(String is_ios) {
        this.is_ios = is_ios;
    }

    public String getIs_android() {
        return is_android;
    }

    public void setIs_android(String is_android) {
        this.is_android = is_android;
    }
}
