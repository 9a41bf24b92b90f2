/*
 * Constant event names for three button clicks: extracting text, saving the video and parsing a
 * link.
 */
package com.brareto.video_text_extract.bean;

public interface UmengKey {

    /**
     * 提取文案
     */
    String CLICK_EXTRACT_CAPTION = "Click_Extract_Video_Text";
    /**
     * 视频保存
     */
    String CLICK_SAVE_VIDEO = "Click_Extract_Video_Save";
    /**
     * 链接解析
     */
    String CLICK_LINK_PARSE = "Click_Extract_Video_Analysis";
}
