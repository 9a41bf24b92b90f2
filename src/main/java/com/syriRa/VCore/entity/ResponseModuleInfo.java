/*
 * Public-field bean for one module: an id, a video URL, two titles, body text, button text and
 * parameter, and mark, tips and activity text.
 */
package com.syriRa.VCore.entity;

/**
 * 获取主页某模块信息
 */

public class ResponseModuleInfo {

    public String id;
    public String video_url;
    public String title1;
    public String title2;
    public String content_txt;//内容文字
    public String btn_txt;
    public String btn_param;//参数：如果是跳转商店的存商店id，如果跳外部网页存hmtl 跳转url地址
    public String mark_txt;
    public String tips_txt;
    public String activity_txt;

    /**
     * The two action codes, "1" for jumping to a store and "2" for an HTML page, match the two
     * cases btn_param's comment describes, where it holds a store id or a page URL.
     */
    public final static String ACTION_TYPE_JUMP_STORE = "1";
    public final static String ACTION_TYPE_HTML = "2";
}
