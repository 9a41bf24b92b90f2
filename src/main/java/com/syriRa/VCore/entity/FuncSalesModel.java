/*
 * Describes how one function is sold: which video it applies to, the action and upload type after
 * a selection, the pay and sales modes, output quality settings, several display texts and a list
 * of ParamData entries. Most fields are strings returned as stored; the one conversion is
 * getIs_paid, which turns is_paid into a boolean. The SALE_MODE_* and PAY_MODE_* constants give
 * the codes for sales_mode and pay_mode, and VipType carries a description for each VIP level.
 * Several fields are public and also have accessors, so they can be changed either way.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能售卖专用实体数据\字段等
 */
public class FuncSalesModel implements Serializable {
    private String id;   // 选择的视频的唯一ID：如Raw_nnnn
    private String platform;    // 平台编号：如7
    private String title;       // 标题文字
    private String action;      // 选择视频后的动作:0=视频制作,1=风格选择页
    private String upload_type;    // 是否需要上传: 1=上传视频,2=上传图片
    /**
     * Public even though getPay_mode and setPay_mode exist; direct writes skip the setter, which
     * stores the value unchanged anyway. Compare it with the PAY_MODE_* constants using equals.
     */
    public String pay_mode;       // 支付模式:0=没有支付,1=下载前支付,2=上传前支付
    private String sales_mode;     // 售卖模式: 0=金币 1=VIP 2=广告 3=钻石
    private String sales_mode_desc; // 售卖模式描述：如10枚金币
    private String cut_ratio;   // 视频剪切比例:0.56
    private String compress_rate;// 视频压缩比例: 70(标清),82(高清),...,100(超清,输出最高码制: 18M)
    private String frame_rate;   // 输出视频帧率: 客户端传值:15,20,25,30 服务器解读成: 1,5,10,15 振动集合, 以求清晰最贴合,与服务器统一!!!
    private String duration;   // 最大下载时长
    private String is_paid;     // 是否下载，布尔值:true=付过费用的
    private String title1;      // 标题1：如“会员专享”， “购买时间”
    /**
     * Public as well as having accessors, like pay_mode and the text fields below.
     */
    public String title2;
    private String icon_url;     // 视频封面:下载人数
    private String is_comment;   // 是否已评论： 0：未评论 1：已评论

    /**
     * Null until setParam_list is called. The getter returns the held list itself, so changes to
     * that list affect this model.
     */
    private List<ParamData> param_list; // 用于根据不同loadedVideoType来决定视频模板生成等
    public String btn_txt; // 上传按钮上的文字, 如开始传视频, 开始传图片
    public String tips_txt; // 浅色写着的提示文本
    public String mark_txt; // 权益按钮上上的角标文字: 5元/条, 5折, 根据 Product_Myvip_id 传来
    public String activity_txt; // 顶上的活动文本提示: 创建视频就能喜提名表双鞋子, 根据 Product_Myvip_id 传来
    public String content_txt; // 可为空的集成型文本
    public String video_url;  // 功能操作说明视频链接
    public String btn_param; // "Android"

    /**
     * Four VIP levels, each with a description passed to its constructor. type_desc is public and
     * not final, so any code can reassign it, and the change is shared by every use of that
     * constant.
     */
    public enum VipType {
        VIP_SILVER("银钻"), VIP_GOLD("金钻"), VIP_BLACK("黑钻"), VIP_SUPER("至尊黑钻");
        public String type_desc;
        VipType(String desc){
            type_desc = desc;
        }
    }
    /**
     * Codes for sales_mode. They are strings, so compare with equals; note that SALE_MODE_ADV is
     * "2" and SALE_MODE_DIA is "3", so they are not declared in numeric order.
     */
    public static final String SALE_MODE_COIN = "0", SALE_MODE_vip = "1", SALE_MODE_DIA = "3", SALE_MODE_ADV = "2";

    /**
     * Codes for pay_mode, also strings to be compared with equals.
     */
    public static final String PAY_MODE_NULL = "0", PAY_MODE_FRONT = "1", PAY_MODE_REAR = "2";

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

    public String getDuration() {
        return duration;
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
     * Returns true only when is_paid is exactly "true"; "TRUE", "1", "" and null all give false.
     * Calling "true".equals keeps a null field from throwing.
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

    /**
     * Reads remain_count, which is declared further down, after the setters.
     */
    public String getRemain_count() {
        return remain_count;
    }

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

    public void setDuration(String duration) {
        this.duration = duration;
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
     * Declared after the accessors that use it, which Java allows because fields belong to the
     * whole class. Like the other fields it starts null.
     */
    private String remain_count;



    /**
     * One entry of param_list: a type code and a key, both strings with no validation.
     */
    public static class ParamData implements Serializable {
        private String param_type; // 选择类型，2：选择背景
        private String param_key;

        public String getParam_key() {
            return param_key;
        }

        public String getParam_type() {
            return param_type;
        }

        public void setParam_key(String param_key) {
            this.param_key = param_key;
        }

        public void setParam_type(String param_type) {
            this.param_type = param_type;
        }
    }
}
