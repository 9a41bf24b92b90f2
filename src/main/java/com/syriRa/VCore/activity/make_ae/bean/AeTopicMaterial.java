/*
 * Holds one material entry as a plain, serializable record. Nearly every value is kept as a String
 * exactly as supplied, and three flags are real booleans. The is_free_use flag is exposed only as
 * a parsed boolean through isFreeUse. Nothing is validated or derived when a value is set, so each
 * field stays null (or false for the booleans) until its setter runs or a deserializer fills it.
 * Callers must parse strings such as coin_amount or pre_img_w into numbers themselves.
 */
package com.syriRa.VCore.activity.make_ae.bean;

import java.io.Serializable;

public class AeTopicMaterial implements Serializable {
    /**
     * These fields are Strings even where their content may be numeric or a flag. A String flag
     * such as is_hot or is_ad comes back unchanged from its getter, so any interpretation of it
     * happens in the caller.
     */
    private String android_vcode;
    private String category_id;
    private String coin_amount;
    private String day_num;
    private String desc;
    private String duration;
    private String ex_id;
    private String font_data;
    private String id;
    private String ios_vcode;
    private String is_ad;
    private String is_free_use;
    private String is_hot;
    private String is_kt;
    private String order_num;
    private String pre_img_h;
    private String pre_img_url;
    private String pre_img_w;
    private String pre_video_url;
    private String rule_desc;
    private String source_url;
    private String tag;
    private String tag_name;
    private String title;
    private String topic_name;
    private String type;
    private String user_id;
    /**
     * These three are primitive booleans, so an absent value reads as false rather than null,
     * unlike the String-coded flags above.
     */
    private boolean is_favorite;
    private boolean is_paid;
    private String ta_id;
    private boolean is_need_pay;

    /**
     * Accessor names are the field name with the boolean "is" prefix added, which gives
     * isIs_need_pay and its siblings.
     */
    public boolean isIs_need_pay() {
        return is_need_pay;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public String getAndroid_vcode() {
        return android_vcode;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getDay_num() {
        return day_num;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuration() {
        return duration;
    }

    public String getEx_id() {
        return ex_id;
    }

    public String getFont_data() {
        return font_data;
    }

    public String getId() {
        return id;
    }

    public String getIos_vcode() {
        return ios_vcode;
    }

    /**
     * Returns the raw string, not a boolean, unlike the parsed isFreeUse below.
     */
    public String getIs_ad() {
        return is_ad;
    }

    // is_free_use is "1" when the material can be used for free
    public boolean isFreeUse() {
        // Comparing from the literal side keeps a null field from throwing. Null, "0", "true" and
        // " 1" all give false, and only the exact string "1" gives true.
        return "1".equals(is_free_use);
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getIs_kt() {
        return is_kt;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img_h() {
        return pre_img_h;
    }

    public String getPre_img_url() {
        return pre_img_url;
    }

    public String getPre_img_w() {
        return pre_img_w;
    }

    public String getPre_video_url() {
        return pre_video_url;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getTa_id() {
        return ta_id;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Setters here do no checking or trimming; each one only overwrites its field.
     */
    public void setAndroid_vcode(String android_vcode) {
        this.android_vcode = android_vcode;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCoin_amount(String coin_amount) {
        this.coin_amount = coin_amount;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEx_id(String ex_id) {
        this.ex_id = ex_id;
    }

    public void setFont_data(String font_data) {
        this.font_data = font_data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIos_vcode(String ios_vcode) {
        this.ios_vcode = ios_vcode;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_kt(String is_kt) {
        this.is_kt = is_kt;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img_h(String pre_img_h) {
        this.pre_img_h = pre_img_h;
    }

    public void setPre_img_url(String pre_img_url) {
        this.pre_img_url = pre_img_url;
    }

    public void setPre_img_w(String pre_img_w) {
        this.pre_img_w = pre_img_w;
    }

    public void setPre_video_url(String pre_video_url) {
        this.pre_video_url = pre_video_url;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setTa_id(String ta_id) {
        this.ta_id = ta_id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Stores the raw string. No getter returns it directly, so it is only read back as a boolean
     * through isFreeUse.
     */
    public void setIs_free_use(String is_free_use) {
        this.is_free_use = is_free_use;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }


    public void setIs_need_pay(boolean is_need_pay) {
        this.is_need_pay = is_need_pay;
    }
}
