/*
 * Serializable profile record for one user: id and contact text, profile images, description, city
 * and birth text, activity counters, a follow flag, and level and remaining-time fields. Counters
 * and levels are held as Strings rather than numbers, so callers must parse them and handle null
 * or empty text. Only two members do more than get or set: getIsNew turns is_new into a boolean,
 * and toString prints most fields. is_follow is a primitive boolean and reads false until set.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 描述信息：User  <br>
 * 功能概要：user信息<br>
 */

public class UserInfo implements Serializable{
    /**
     * id
     * email
     * name
     * image
     * gender
     * cover_image
     * desc
     * city
     * birth
     * story_count
     * fans_count
     * follow_count
     * total_like_story_count
     * total_like_count
     * register_time
     * is_follow
     * dy_url:抖音地址
     * ks_url:快手地址
     */

    private String id;
    private String email;
    private String name;
    private String image;
    private String gender;
    private String cover_image;
    private String desc;
    private String city;
    private String birth;
    /**
     * The counts from here through total_like_count are text. Integer.parseInt throws on null,
     * empty or non-numeric values, so check them before converting.
     */
    private String story_count;
    private String fans_count;
    private String follow_count;
    private String total_like_story_count;//作品获赞
    private String total_like_count;//作品获赞
    private String register_time;
    /**
     * Primitive boolean, so a record that never received a value reads as not followed rather than
     * unknown.
     */
    private boolean is_follow;

    /**
     * Kept apart from birth: setBirth does not update it, so both must be set together to stay
     * consistent.
     */
    private String age_level;//根据birth 返回的年龄段

    private String userSig;//im

    private String userLevel; //用户等级

    /**
     * remainTime and remainDay are independent text fields; neither setter derives one from the
     * other.
     */
    private String remainTime;

    private String remainDay;

    /**
     * dy_url and ks_url hold profile addresses exactly as given, with no format check.
     */
    private String dy_url;

    private String ks_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getStory_count() {
        return story_count;
    }

    public void setStory_count(String story_count) {
        this.story_count = story_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getTotal_like_story_count() {
        return total_like_story_count;
    }

    public void setTotal_like_story_count(String total_like_story_count) {
        this.total_like_story_count = total_like_story_count;
    }

    public String getTotal_like_count() {
        return total_like_count;
    }

    public void setTotal_like_count(String total_like_count) {
        this.total_like_count = total_like_count;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public boolean getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getAge_level() {
        return age_level;
    }

    public void setAge_level(String age_level) {
        this.age_level = age_level;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    /**
     * There is no setter for this field in the class, so only deserialization or reflection can
     * fill it.
     */
    private String is_new;
    /**
     * True only for exactly "1". Null, "0" and "true" all give false.
     */
    public boolean getIsNew()
    {
        return "1".equals(is_new);
    }

    public String getDy_url() {
        return dy_url;
    }

    public void setDy_url(String dy_url) {
        this.dy_url = dy_url;
    }

    public String getKs_url() {
        return ks_url;
    }

    public void setKs_url(String ks_url) {
        this.ks_url = ks_url;
    }

    /**
     * Prints the fields in a fixed order that differs from their declaration order. age_level and
     * is_new are not included, and is_follow appears unquoted because it is a boolean.
     */
    @Override
    public String toString() {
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
