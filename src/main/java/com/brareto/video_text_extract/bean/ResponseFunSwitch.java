/*
 * Holds two boolean feature switches returned by the switch-config request.
 */
package com.brareto.video_text_extract.bean;

public class ResponseFunSwitch {

    /**
     * 水印开关
     */
    public boolean watermark;
    /**
     * 链接解析
     */
    public boolean link_analysis;
}
