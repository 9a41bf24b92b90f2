/*
 * A plain Serializable bean for one posted item, with private fields behind getters and setters.
 * Unlike Story, it keeps counters and flags exactly as stored and offers no parsing or boolean
 * helpers. Several fields are typed Object or List<?>, so they accept any value, and callers must
 * check the runtime type before casting.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only if every value stored in the Object and List fields is itself
 * Serializable; otherwise writeObject throws NotSerializableException.
 */
public class StoryInfoBean implements Serializable {

    private String city;
    /**
     * Kept as raw text; nothing here converts it to a number, unlike Story.getCommentCount.
     */
    private String comment_count;
    private String content;
    private String create_time;
    /**
     * Stored and returned as given; this class gives it no meaning.
     */
    private String disable_status;
    private String enter_param;
    private String enter_type;
    private String id;
    private String image1;
    /**
     * Stays a raw string, and no isFollow-style helper reads it here.
     */
    private String is_follow;
    private String is_like;
    private String is_public;
    /**
     * Typed Object, so any value can be stored, and getKeywords returns it uncast.
     */
    private Object keywords;
    private String like_count;
    private String order_num;
    private String size;
    private String style_type;
    private String tag_ids;
    private String tags;
    private String title;
    private String url;
    private String user_id;
    private String user_image;
    private String user_name;
    private String location;
    private String music_name;
    private String music_author;
    private String full_cover_image;
    private String mode_type;
    private String share_count;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int userLevel;
    /**
     * An int here, while Story keeps play counts as strings.
     */
    private int playCount;
    /**
     * Typed Object, so its runtime type is whatever was assigned.
     */
    private Object qq_group_id;
    /**
     * QqGroupInfoBean declares no fields, so an instance of it carries no data.
     */
    private QqGroupInfoBean qq_group_info;
    /**
     * Typed Object, whereas Story keeps its download flag as a string.
     */
    private Object isDownload;
    private String user_gender;
    /**
     * The element type is unknown, so elements can only be read as Object.
     */
    private List<?> last_like;
    private String material_id;
    /**
     * Typed Object, whereas Story keeps qq_group_img as a string.
     */
    private Object qq_group_img;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDisable_status() {
        return disable_status;
    }

    public void setDisable_status(String disable_status) {
        this.disable_status = disable_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public Object getKeywords() {
        return keywords;
    }

    public void setKeywords(Object keywords) {
        this.keywords = keywords;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStyle_type() {
        return style_type;
    }

    public void setStyle_type(String style_type) {
        this.style_type = style_type;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMusic_name() {
        return music_name;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public String getMusic_author() {
        return music_author;
    }

    public void setMusic_author(String music_author) {
        this.music_author = music_author;
    }

    public String getFull_cover_image() {
        return full_cover_image;
    }

    public void setFull_cover_image(String full_cover_image) {
        this.full_cover_image = full_cover_image;
    }

    public String getMode_type() {
        return mode_type;
    }

    public void setMode_type(String mode_type) {
        this.mode_type = mode_type;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Returns the stored int with no parsing; 0 when never set.
     */
    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public Object getQq_group_id() {
        return qq_group_id;
    }

    public void setQq_group_id(Object qq_group_id) {
        this.qq_group_id = qq_group_id;
    }

    public QqGroupInfoBean getQq_group_info() {
        return qq_group_info;
    }

    public void setQq_group_info(QqGroupInfoBean qq_group_info) {
        this.qq_group_info = qq_group_info;
    }

    /**
     * The caller must check the returned value's type before casting it.
     */
    public Object getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Object isDownload) {
        this.isDownload = isDownload;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     */
    public List<?> getLast_like() {
        return last_like;
    }

    /**
     * Keeps the reference that was passed in, so later changes to the caller's list show up here.
     */
    public void setLast_like(List<?> last_like) {
        this.last_like = last_like;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getEnter_param() {
        return enter_param;
    }

    public void setEnter_param(String enter_param) {
        this.enter_param = enter_param;
    }

    public String getEnter_type() {
        return enter_type;
    }

    public void setEnter_type(String enter_type) {
        this.enter_type = enter_type;
    }

    public Object getQq_group_img() {
        return qq_group_img;
    }

    public void setQq_group_img(Object qq_group_img) {
        this.qq_group_img = qq_group_img;
    }

    /**
     * Static, so unlike Story.ExInfo it needs no enclosing instance; it declares no members.
     */
    public static class QqGroupInfoBean implements Serializable {
    }
}
