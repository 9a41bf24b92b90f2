/*
 * Holds one function entry's data, all as strings: texts, URLs, sales and pay mode codes,
 * counters, ratios and a parameter list. Access goes through plain getters and setters. Only
 * getIs_paid converts anything, turning the raw is_paid text into a boolean. The class and its
 * nested ParamData are Serializable, so the whole object, list included, can go through Java
 * serialization; that also needs the list implementation itself to be serializable. Constants give
 * the sales_mode and pay_mode codes, and VipType labels member tiers.
 */
package com.syrira.dynamicpic.entity;

import java.io.Serializable;
import java.util.List;

public class DyanamicPicFuncSalesModel implements Serializable {
    private String id;
    private String platform;
    private String title;
    private String icon_url;
    private String activity_txt;
    private String content_txt;
    private String btn_txt;
    private String tips_txt;
    private String action;
    private String video_url;
    private String sales_mode;
    private String sales_mode_desc;
    private String pay_mode;
    private String mark_txt;
    /**
     * Unlike the other fields, this one has no setter; getIs_paid is its only reader.
     */
    private String is_paid;
    private String is_comment;
    /**
     * Kept as a string, like the ratio and rate fields below, so callers must parse it and handle
     * null or non-numeric text.
     */
    private String remain_count;
    private String btn_param;
    private String cut_ratio;
    private String frame_rate;
    private String compress_rate;
    private String upload_type;
    private String title1;
    private String title2;
    /**
     * May be null if never set. getParam_list returns this same list, so changes made through it
     * affect this object.
     */
    private List<ParamData> param_list;


    //收费方式
    public static final String SALE_MODE_COIN = "0";
    /**
     * AiTaskDispatcher switches on these codes: "0" calls requestQueue, "1" calls openQueue
     * without idcode, and "3" calls queryQueue. "2" has no branch there.
     */
    public static final String SALE_MODE_vip = "1";
    public static final String SALE_MODE_ADV = "2";
    public static final String SALE_MODE_DIA = "3";

    //支持的付款方式 0：无  1：先付款  2：后付款
    public static final String PAY_MODE_NULL = "0";
    public static final String PAY_MODE_FRONT = "1";
    public static final String PAY_MODE_REAR = "2";

    /**
     * Each constant carries a display label in type_desc. Three of those labels are the strings
     * VipLevel.getVipPrice maps to levels 3, 10 and 20. VIP_BLACK's label matches no case there
     * and gets the default, 11.
     */
    public enum VipType {
        VIP_SILVER("银钻"),VIP_GOLD("金钻"),VIP_BLACK("黑钻"),VIP_SUPER("至尊黑钻");
        public String type_desc;
        VipType(String type_desc){
            this.type_desc = type_desc;
        }
    }

    public String getAction() {
        return action;
    }

    public String getActivity_txt() {
        return activity_txt;
    }

    public String getBtn_param() {
        return btn_param;
    }

    public String getBtn_txt() {
        return btn_txt;
    }

    public String getCompress_rate() {
        return compress_rate;
    }

    public String getContent_txt() {
        return content_txt;
    }

    public String getCut_ratio() {
        return cut_ratio;
    }

    public String getFrame_rate() {
        return frame_rate;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    public String getIs_comment() {
        return is_comment;
    }

    /**
     * Returns true only for the exact string "true"; "True", "1" or null all give false.
     */
    public boolean getIs_paid() {
        return "true".equals(is_paid);
    }

    public String getMark_txt() {
        return mark_txt;
    }

    public List<ParamData> getParam_list() {
        return param_list;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRemain_count() {
        return remain_count;
    }

    /**
     * Returns the raw code. Passing null from here into AiTaskDispatcher.dispatch throws
     * NullPointerException, as any switch on a null String does.
     */
    public String getSales_mode() {
        return sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public String getTips_txt() {
        return tips_txt;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getUpload_type() {
        return upload_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivity_txt(String activity_txt) {
        this.activity_txt = activity_txt;
    }

    public void setBtn_param(String btn_param) {
        this.btn_param = btn_param;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public void setCompress_rate(String compress_rate) {
        this.compress_rate = compress_rate;
    }

    public void setContent_txt(String content_txt) {
        this.content_txt = content_txt;
    }

    public void setCut_ratio(String cut_ratio) {
        this.cut_ratio = cut_ratio;
    }

    public void setFrame_rate(String frame_rate) {
        this.frame_rate = frame_rate;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public void setMark_txt(String mark_txt) {
        this.mark_txt = mark_txt;
    }

    public void setParam_list(List<ParamData> param_list) {
        this.param_list = param_list;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRemain_count(String remain_count) {
        this.remain_count = remain_count;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }

    public void setTips_txt(String tips_txt) {
        this.tips_txt = tips_txt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setUpload_type(String upload_type) {
        this.upload_type = upload_type;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Serializable so that param_list survives serialization of its parent; its four string fields
     * are not parsed here.
     */
    public static class ParamData implements Serializable{
        private String param_key;
        private String param_type;
        private String param_value;
        private String paramConfig;

        public String getParamConfig() {
            return paramConfig;
        }

        public String getParam_key() {
            return param_key;
        }

        public String getParam_type() {
            return param_type;
        }

        public String getParam_value() {
            return param_value;
        }

        public void setParamConfig(String paramConfig) {
            this.paramConfig = paramConfig;
        }

        public void setParam_key(String param_key) {
            this.param_key = param_key;
        }

        public void setParam_type(String param_type) {
            this.param_type = param_type;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }
    }

}
