/*
 * Holds one user's profile as a mutable record: identity and contact text, images, location,
 * counts, follow state, level, remaining time and day values, and two external profile links.
 * Every field is read and written through a plain getter and setter with no conversion. toString
 * joins all twenty-two fields into one line for inspection.
 */
package com.syrira.green_video.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Every field except is_follow is a string, including counts and dates, so any arithmetic or
     * comparison needs parsing and a null check by the caller.
     */
    private String id;
    private String email;
    private String name;
    private String image;
    private String gender;
    private String cover_image;
    private String desc;
    private String city;
    private String register_time;
    /**
     * The count fields are text, so "12" and "" both pass through untouched, and nothing keeps the
     * counts consistent with each other.
     */
    private String total_like_count;
    private String fans_count;
    private String follow_count;
    private String story_count;
    private String total_like_story_count;
    /**
     * The only primitive field: it reads false until setIs_follow runs, whereas every string field
     * reads null.
     */
    private boolean is_follow;
    private String birth;
    private String userSig;
    private String userLevel;
    private String remainTime;//剩余时间
    private String remainDay;//剩余天数
    private String dy_url;//抖音用户URL
    private String ks_url;//快手用户URL

    /**
     * Getters return the stored reference as is, so an unset field gives null rather than an empty
     * string.
     */
    public String getBirth() {
        return birth;
    }

    public String getCity() {
        return city;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getDesc() {
        return desc;
    }

    public String getDy_url() {
        return dy_url;
    }

    public String getEmail() {
        return email;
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
     * Returns the primitive directly, so there is no null state and an unknown follow state cannot
     * be told apart from false.
     */
    public boolean getIs_follow() {
        return is_follow;
    }

    public String getKs_url() {
        return ks_url;
    }

    public String getName() {
        return name;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public String getStory_count() {
        return story_count;
    }

    public String getTotal_like_count() {
        return total_like_count;
    }

    public String getTotal_like_story_count() {
        return total_like_story_count;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserSig() {
        return userSig;
    }

    /**
     * Setters store the argument as given, with no trimming or validation, and passing null clears
     * the field.
     */
    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDy_url(String dy_url) {
        this.dy_url = dy_url;
    }

    public void setEmail(String email) {
        this.email = email;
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

    /**
     * The only setter that takes a boolean; all the others accept strings.
     */
    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setKs_url(String ks_url) {
        this.ks_url = ks_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public void setStory_count(String story_count) {
        this.story_count = story_count;
    }

    public void setTotal_like_count(String total_like_count) {
        this.total_like_count = total_like_count;
    }

    public void setTotal_like_story_count(String total_like_story_count) {
        this.total_like_story_count = total_like_story_count;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null field shows as name='null' inside quotes, while
        // is_follow prints unquoted as true or false. A fresh object therefore begins
        // UserInfo{id='null', email='null'. A new field must be added here by hand to appear in
        // the output.
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", gender='" + gender + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", desc='" + desc + '\'' +
                ", city='" + city + '\'' +
                ", register_time='" + register_time + '\'' +
                ", total_like_count='" + total_like_count + '\'' +
                ", fans_count='" + fans_count + '\'' +
                ", follow_count='" + follow_count + '\'' +
                ", story_count='" + story_count + '\'' +
                ", total_like_story_count='" + total_like_story_count + '\'' +
                ", is_follow=" + is_follow +
                ", birth='" + birth + '\'' +
                ", userSig='" + userSig + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", remainTime='" + remainTime + '\'' +
                ", remainDay='" + remainDay + '\'' +
                ", dy_url='" + dy_url + '\'' +
                ", ks_url='" + ks_url + '\'' +
                '}';
    }
}
