/*
 * Serializable profile record for a user in follow lists: description, follow and fan counts,
 * gender, id, name, image, level, follow flag, and VIP remaining time and days. Every value is a
 * String returned exactly as stored, so counts and durations need parsing before any arithmetic.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class FollowUser implements Serializable {

    /**
     * desc :
     * follow_count :
     * fans_count :
     * gender :
     * id :
     * name :
     * image :
     * userLevel :
     * is_follow :
     */

    private String desc;
    /**
     * Counts are stored as text, so "12" and "12 " are different values, and comparing counts as
     * strings puts "100" before "99".
     */
    private String follow_count;
    private String fans_count;
    private String gender;
    private String id;
    private String name;
    private String image;
    private String userLevel;
    //被关注状态
    private String is_follow;
    // vip剩余时间
    private String remainTime;
    // vip剩余天数
    private String remainDay;


    public String getDesc() {
        return desc;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the follow status string unchanged. The bean defines no constants for its values, so
     * callers compare against whatever codes the data uses.
     */
    public String getIs_follow() {
        return is_follow;
    }

    public String getName() {
        return name;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
}
