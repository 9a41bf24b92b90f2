/*
 * Holds one item record: ids, titles and descriptions, codes for two platforms, preview video and
 * image URLs with their sizes, pricing and flag fields, ordering, the owner's name and image, and
 * a nested ExInfoBean. Every field has a plain getter and setter, with no parsing or checks, so
 * values reach callers exactly as stored. Most fields are strings, even numeric-looking ones,
 * while order_num is an int and three flags are booleans. toString prints every field, ex_info
 * included.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Implements Serializable, and ex_info's type ExInfoBean does too. A PhantomItem can therefore be
 * written with Java serialization while ex_info is set.
 */
public class PhantomItem implements Serializable{

    private String id;
    private String user_id;
    private String tag;
    private String title;
    private String desc;
    private String rule_desc;
    private String category_id;
    private String android_vcode;
    private String ios_vcode;
    /**
     * Stored as an opaque string; nothing here parses or checks its contents.
     */
    private String font_data;
    /**
     * Duration is text, so callers must convert it and decide what to do with null or non-numeric
     * values.
     */
    private String duration;
    private String pre_video_url;
    private String pre_img_url;
    /**
     * Width and height of the preview image are strings. A caller computing an aspect ratio must
     * parse both and guard against a zero height.
     */
    private String pre_img_w;
    private String pre_img_h;
    private String source_url;
    /**
     * These three flags are strings, unlike is_favorite, is_need_pay and is_paid below. Callers
     * compare their text and must handle null, which the getters return unchanged.
     */
    private String is_free_use;
    private String is_kt;
    private String is_ad;
    private String type;
    private String ex_id;
    /**
     * The amount and the day count are also strings with no conversion here.
     */
    private String coin_amount;
    private String day_num;
    /**
     * The only int field, so it defaults to 0 when never set, while the string fields default to
     * null.
     */
    private int order_num;
    private String tag_name;
    /**
     * The three boolean flags default to false. Their getters are named isIs_favorite,
     * isIs_need_pay and isIs_paid because the JavaBean "is" prefix is added in front of a field
     * name that already starts with "is_".
     */
    private boolean is_favorite;
    private boolean is_need_pay;
    private boolean is_paid;
    /**
     * A nested empty bean. It stays null unless setEx_info is called.
     */
    private ExInfoBean ex_info;
    private String user_name;
    private String user_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getAndroid_vcode() {
        return android_vcode;
    }

    public void setAndroid_vcode(String android_vcode) {
        this.android_vcode = android_vcode;
    }

    public String getIos_vcode() {
        return ios_vcode;
    }

    public void setIos_vcode(String ios_vcode) {
        this.ios_vcode = ios_vcode;
    }

    public String getFont_data() {
        return font_data;
    }

    public void setFont_data(String font_data) {
        this.font_data = font_data;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPre_video_url() {
        return pre_video_url;
    }

    public void setPre_video_url(String pre_video_url) {
        this.pre_video_url = pre_video_url;
    }

    public String getPre_img_url() {
        return pre_img_url;
    }

    public void setPre_img_url(String pre_img_url) {
        this.pre_img_url = pre_img_url;
    }

    public String getPre_img_w() {
        return pre_img_w;
    }

    public void setPre_img_w(String pre_img_w) {
        this.pre_img_w = pre_img_w;
    }

    public String getPre_img_h() {
        return pre_img_h;
    }

    public void setPre_img_h(String pre_img_h) {
        this.pre_img_h = pre_img_h;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getIs_free_use() {
        return is_free_use;
    }

    public void setIs_free_use(String is_free_use) {
        this.is_free_use = is_free_use;
    }

    public String getIs_kt() {
        return is_kt;
    }

    public void setIs_kt(String is_kt) {
        this.is_kt = is_kt;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEx_id() {
        return ex_id;
    }

    public void setEx_id(String ex_id) {
        this.ex_id = ex_id;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(String coin_amount) {
        this.coin_amount = coin_amount;
    }

    public String getDay_num() {
        return day_num;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_need_pay() {
        return is_need_pay;
    }

    public void setIs_need_pay(boolean is_need_pay) {
        this.is_need_pay = is_need_pay;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public ExInfoBean getEx_info() {
        return ex_info;
    }

    public void setEx_info(ExInfoBean ex_info) {
        this.ex_info = ex_info;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    /**
     * Quotes string fields, so a null one shows as 'null', while order_num and the booleans print
     * bare. ex_info prints with Object's default toString, because ExInfoBean does not override
     * it.
     */
    @Override
    public String toString() {
        return "PhantomItem{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", rule_desc='" + rule_desc + '\'' +
                ", category_id='" + category_id + '\'' +
                ", android_vcode='" + android_vcode + '\'' +
                ", ios_vcode='" + ios_vcode + '\'' +
                ", font_data='" + font_data + '\'' +
                ", duration='" + duration + '\'' +
                ", pre_video_url='" + pre_video_url + '\'' +
                ", pre_img_url='" + pre_img_url + '\'' +
                ", pre_img_w='" + pre_img_w + '\'' +
                ", pre_img_h='" + pre_img_h + '\'' +
                ", source_url='" + source_url + '\'' +
                ", is_free_use='" + is_free_use + '\'' +
                ", is_kt='" + is_kt + '\'' +
                ", is_ad='" + is_ad + '\'' +
                ", type='" + type + '\'' +
                ", ex_id='" + ex_id + '\'' +
                ", coin_amount='" + coin_amount + '\'' +
                ", day_num='" + day_num + '\'' +
                ", order_num=" + order_num +
                ", tag_name='" + tag_name + '\'' +
                ", is_favorite=" + is_favorite +
                ", is_need_pay=" + is_need_pay +
                ", is_paid=" + is_paid +
                ", ex_info=" + ex_info +
                ", user_name='" + user_name + '\'' +
                ", user_image='" + user_image + '\'' +
                '}';
    }

    /**
     * Declares no fields or methods. Implementing Serializable keeps PhantomItem serializable when
     * ex_info holds an instance.
     */
    public static class ExInfoBean implements Serializable {


    }
}
