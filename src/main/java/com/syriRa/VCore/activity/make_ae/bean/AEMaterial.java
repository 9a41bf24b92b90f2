/*
 * Stores one material entry as plain String fields and converts a few of them on read. The preview
 * width and height are parsed to int, the Android version code is parsed to int with -1 as a
 * fallback, and several flags become booleans by exact string match. The flags do not share one
 * encoding: favorite, paid and need-pay compare against "true", while ad, free-use and kt compare
 * against "1". Setters store text unchanged, so a parsing error appears only when a getter runs.
 * The class is Serializable, and AeTopicList keeps a list of these objects.
 */
package com.syriRa.VCore.activity.make_ae.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AEMaterial implements Serializable {
    private String order_num;
    private String tag;
    private String tag_name;
    private String pre_img_url;
    private String pre_video_url;
    private String title;
    private String day_num;
    private String duration;
    private String id;
    private String pre_img_w;
    private String pre_img_h;
    private String type;
    private String ios_vcode;
    private String android_vcode;
    private String is_hot;
    private String is_show_ios;
    private String is_show_android;
    private String is_paid;
    private String is_free_use;
    private String is_favorite;
    private String is_ad;
    private String is_need_pay;
    private String is_kt;
    /**
     * Starts as "0", so getCoin_amount returns "0" until setCoin_amount replaces it; passing null
     * there makes the getter return null.
     */
    private String coin_amount = "0";
    private String source_url;
    private String rule_desc;
    private String desc;
    private String font_data;
    private String ex_id;
    private String category_id;
    private String user_id;
    private String user_name;
    private String user_image;
    private String topic_name;
    private String ta_id;



    public String getOrder_num() {
        return order_num;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getPre_img_url() {
        return pre_img_url;
    }

    public String getPre_video_url() {
        return pre_video_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDay_num() {
        return day_num;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    /**
     * Parses on every call, so pre_img_w must hold decimal integer text such as "720"; otherwise
     * Integer.parseInt throws NumberFormatException, including when the field was never set.
     */
    public int getPre_img_w() {
        return Integer.parseInt(pre_img_w);
    }


    /**
     * Same rule as getPre_img_w: the stored height text must parse as an int or this throws.
     */
    public int getPre_img_h() {
        return Integer.parseInt(pre_img_h);
    }


    public String getType() {
        return type;
    }

    /**
     * Returns -1 for null or empty text and also when parsing fails, so "25" gives 25 while "2.5"
     * or "v25" gives -1; callers cannot tell a missing code from a malformed one.
     */
    public int getAndroid_vcode() {
        if (TextUtils.isEmpty(android_vcode)) {
            return -1;
        } else {
            try {
                return Integer.parseInt(android_vcode);
            } catch (Exception e) {
                //也有可能是字符串类型
                return -1;
            }
        }
    }

    public String getIos_vcode() {
        return ios_vcode;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getIs_show_ios() {
        return is_show_ios;
    }

    public String getIs_show_android() {
        return is_show_android;
    }

    /**
     * True only for the exact lowercase text "true"; "1", "TRUE" or null all give false.
     * setIs_favorite writes only "true" or "false", so values set through it read back unchanged.
     */
    public boolean isIs_favorite() {
        return "true".equals(is_favorite);
    }

    /**
     * Returns the raw text; getHasAd is the boolean view, true only when the text is exactly "1".
     */
    public String getIs_ad() {
        return is_ad;
    }

    public boolean getHasAd() {
        return "1".equals(is_ad);
    }

    /**
     * True only for exactly "1"; null, empty or any other text gives false.
     */
    public boolean getIs_kt() {
        return !TextUtils.isEmpty(is_kt) && "1".equals(is_kt);
    }
    public String getCoin_amount() {
        return coin_amount;
    }

    public String getSource_url() {
        return source_url;
    }

    /**
     * Uses the "true" encoding, unlike isFreeUse below, which expects "1".
     */
    public boolean getIs_paid() {
        return "true".equals(is_paid);
    }

    public boolean isFreeUse() {
        return "1".equals(is_free_use);
    }


    public boolean getIs_need_pay() {
        return "true".equals(is_need_pay);
    }

    /**
     * Stores the text unchanged; getIs_need_pay becomes true only if this is exactly "true".
     */
    public void setIs_need_pay(String is_need_pay) {
        this.is_need_pay = is_need_pay;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getFont_data() {
        return font_data;
    }

    public String getEx_id() {
        return ex_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTa_id() {
        return ta_id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setPre_img_url(String pre_img_url) {
        this.pre_img_url = pre_img_url;
    }

    public void setPre_video_url(String pre_video_url) {
        this.pre_video_url = pre_video_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Stored without validation; a non-numeric value is only detected when getPre_img_w parses it.
     */
    public void setPre_img_w(String pre_img_w) {
        this.pre_img_w = pre_img_w;
    }


    public void setPre_img_h(String pre_img_h) {
        this.pre_img_h = pre_img_h;
    }


    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stored as given; getAndroid_vcode turns empty or unparsable text into -1 when it is read.
     */
    public void setAndroid_vcode(String android_vcode) {
        this.android_vcode = android_vcode;
    }

    public void setIos_vcode(String ios_vcode) {
        this.ios_vcode = ios_vcode;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_show_ios(String is_show_ios) {
        this.is_show_ios = is_show_ios;
    }

    public void setIs_show_android(String is_show_android) {
        this.is_show_android = is_show_android;
    }

    public void setIs_favorite(boolean isFavorite) {
        this.is_favorite = isFavorite ? "true" : "false";
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public void setIs_kt(String is_kt) {
        this.is_kt = is_kt;
    }

    public void setCoin_amount(String coin_amount) {
        this.coin_amount = coin_amount;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public void setIs_free_use(String is_free_use) {
        this.is_free_use = is_free_use;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFont_data(String font_data) {
        this.font_data = font_data;
    }

    public void setEx_id(String ex_id) {
        this.ex_id = ex_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTa_id(String ta_id) {
        this.ta_id = ta_id;
    }

}
