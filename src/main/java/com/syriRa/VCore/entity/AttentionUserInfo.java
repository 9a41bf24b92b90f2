/*
 * Serializable user entry with id, name, image, desc, a follow flag, remaining days and level, all
 * kept as strings behind plain accessors.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class AttentionUserInfo implements Serializable {

    private String desc;
    private String id;
    private String image;
    /**
     * A string, not a boolean, so callers compare its text; it is null when unset.
     */
    private String is_follow;
    private String name;
    /**
     * Stored as text; turning it into a number with Integer.parseInt throws NumberFormatException
     * on null or non-numeric content.
     */
    private String remainDay;
    /**
     * Also text, with the same parsing caveat.
     */
    private String userLevel;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getName() {
        return name;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
}
