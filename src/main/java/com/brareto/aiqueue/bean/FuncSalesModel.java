/*
 * Data holder for one sellable AI function. It holds display texts, media settings such as
 * duration, compression, frame rate and crop ratio, the payment and sales modes, a button action
 * with its parameter, and a list of key/value parameters. The class constants give the string
 * codes that pay_mode and sales_mode hold, and VipType lists membership tiers with their display
 * labels. The class and its nested ParamData are Serializable, so an instance can be written by
 * Java serialization as long as the concrete List in param_list is serializable too.
 */
package com.brareto.aiqueue.bean;

import java.io.Serializable;
import java.util.List;

public class FuncSalesModel implements Serializable {
    /**
     * The codes are Strings, so comparisons with getPay_mode() must use equals. A null pay_mode
     * matches none of them.
     */
    public static final String PAY_MODE_NULL = "0";//支付模式 不支持
    public static final String PAY_MODE_FRONT = "1";//支付模式 前置支付
    public static final String PAY_MODE_REAR = "2";//支付模式 后置支付


    /**
     * Sales mode codes run from "0" to "3". "0" is also the value of PAY_MODE_NULL, so a check
     * must compare each set only against its own field.
     */
    public static final String SALE_MODE_COIN = "0";//普通充值方式
    public static final String SALE_MODE_vip = "1";//会员充值方式
    public static final String SALE_MODE_ADV = "2";//广告
    public static final String SALE_MODE_DIA = "3";//钻石

    /**
     * ordinal() follows declaration order, from VIP_SILVER at 0 to VIP_SUPER at 3, and type_desc
     * holds each tier's display label.
     */
    public  enum VipType{
        VIP_SILVER("银钻"),
        VIP_GOLD("金钻"),
        VIP_BLACK("黑钻"),
        VIP_SUPER("至尊黑钻");
        public String type_desc;

        VipType(String type_desc) {
            this.type_desc = type_desc;
        }
    };

    /**
     * Every field except param_list is a String, flags and numbers such as duration and is_paid
     * included, so callers convert values themselves.
     */
    private String id;
    private String title;//title：内容名字
    private String title1;//title：内容名字
    private String title2;//title：内容名字
    private String icon_url;
    private String platform;
    private String mark_txt;
    private String duration;
    private String upload_type;
    private String compress_rate;//：压缩比例
    private String frame_rate;
    private String cut_ratio;//：裁剪比例
    private String video_url;//：视频url
    private String content_txt;
    private String activity_txt;
    private String btn_txt;
    private String tips_txt;
    /**
     * This class has no setter for is_paid; it is read only through getIs_paid.
     */
    private String is_paid;
    private String remain_count;
    private String pay_mode;
    private String sales_mode;
    private String sales_mode_desc;
    private String is_comment;
    private String action;
    private String btn_param;//跳转参数
    /**
     * Stays null until set. getParam_list returns this same list, so changes made by a caller
     * change the model.
     */
    private List<ParamData> param_list;

    /**
     * One parameter entry, holding its key, value, type and config string exactly as given.
     */
    public static class ParamData implements Serializable {
        private String param_key;
        private String param_value;
        private String paramConfig;
        private String param_type;

        public String getParamConfig() {
            return paramConfig;
        }

        public void setParamConfig(String paramConfig) {
            this.paramConfig = paramConfig;
        }

        public String getParam_key() {
            return param_key;
        }

        public void setParam_key(String param_key) {
            this.param_key = param_key;
        }

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public String getParam_type() {
            return param_type;
        }

        public void setParam_type(String param_type) {
            this.param_type = param_type;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMark_txt() {
        return mark_txt;
    }

    public void setMark_txt(String mark_txt) {
        this.mark_txt = mark_txt;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUpload_type() {
        return upload_type;
    }

    public void setUpload_type(String upload_type) {
        this.upload_type = upload_type;
    }

    public String getCompress_rate() {
        return compress_rate;
    }

    public void setCompress_rate(String compress_rate) {
        this.compress_rate = compress_rate;
    }

    public String getFrame_rate() {
        return frame_rate;
    }

    public void setFrame_rate(String frame_rate) {
        this.frame_rate = frame_rate;
    }

    public String getCut_ratio() {
        return cut_ratio;
    }

    public void setCut_ratio(String cut_ratio) {
        this.cut_ratio = cut_ratio;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getContent_txt() {
        return content_txt;
    }

    public void setContent_txt(String content_txt) {
        this.content_txt = content_txt;
    }

    public String getActivity_txt() {
        return activity_txt;
    }

    public void setActivity_txt(String activity_txt) {
        this.activity_txt = activity_txt;
    }

    public String getBtn_txt() {
        return btn_txt;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public String getTips_txt() {
        return tips_txt;
    }

    public void setTips_txt(String tips_txt) {
        this.tips_txt = tips_txt;
    }

    /**
     * Returns true only for the exact lowercase text "true". Null, "false", "1" and "TRUE" all
     * give false.
     */
    public boolean getIs_paid() {
        return "true".equals(is_paid);
    }

    public String getRemain_count() {
        return remain_count;
    }

    public void setRemain_count(String remain_count) {
        this.remain_count = remain_count;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    public String getSales_mode() {
        return sales_mode;
    }

    public void setSales_mode(String sales_mode) {
        this.sales_mode = sales_mode;
    }

    public String getSales_mode_desc() {
        return sales_mode_desc;
    }

    public void setSales_mode_desc(String sales_mode_desc) {
        this.sales_mode_desc = sales_mode_desc;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBtn_param() {
        return btn_param;
    }

    public void setBtn_param(String btn_param) {
        this.btn_param = btn_param;
    }

    public List<ParamData> getParam_list() {
        return param_list;
    }

    public void setParam_list(List<ParamData> param_list) {
        this.param_list = param_list;
    }
}
