/*
 * A serializable bean of string and boolean fields with two normalizing getters. getBg_voice_url
 * turns null into an empty string. getIs_bgs forces any value other than exactly "0" or "1" to
 * "0". Every other getter returns its field as stored. Only some fields have setters: id, name,
 * desc, icon_url, hot_star, tag, tag_name, remain, is_bgs and voicer can change only by means
 * outside these methods, such as reflective deserialization.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class VoiceRole implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String icon_url;
    private String bg_voice_url;
    private String hot_star;
    private String voice_url;
    private String tag;
    private String tag_name;
    private String sales_mode;
    private String sales_mode_desc;
    private String word_count;
    private String remain;
    private String is_bgs;
    /**
     * Unlike the string fields, the two booleans default to false rather than null when never set.
     */
    private boolean paid;
    private String voicer;
    private boolean showPlay;
    private String tag_img1;
    private String tag_img2;
    private String tag_img3;

    /**
     * Callers get "" instead of null, so they can call string methods on the result without a null
     * check. An empty stored value also comes back as "".
     */
    public String getBg_voice_url() {
        return bg_voice_url==null?"":bg_voice_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getHot_star() {
        return hot_star;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    /**
     * Only the exact strings "0" and "1" pass through. Null, "", " 1", "true" and "2" all return
     * "0", so callers see one of two values.
     */
    public String getIs_bgs() {
        if (TextUtils.isEmpty(is_bgs) || !("0".equals(is_bgs) || "1".equals(is_bgs)))
            return "0";
        return is_bgs;
    }

    public String getName() {
        return name;
    }

    public String getRemain() {
        return remain;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_img1() {
        return tag_img1;
    }

    public String getTag_img2() {
        return tag_img2;
    }

    public String getTag_img3() {
        return tag_img3;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public String getVoicer() {
        return voicer;
    }

    public String getWord_count() {
        return word_count;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isShowPlay() {
        return showPlay;
    }

    public void setBg_voice_url(String bg_voice_url) {
        this.bg_voice_url = bg_voice_url;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }

    public void setShowPlay(boolean showPlay) {
        this.showPlay = showPlay;
    }

    public void setTag_img1(String tag_img1) {
        this.tag_img1 = tag_img1;
    }

    public void setTag_img2(String tag_img2) {
        this.tag_img2 = tag_img2;
    }

    public void setTag_img3(String tag_img3) {
        this.tag_img3 = tag_img3;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }
}
