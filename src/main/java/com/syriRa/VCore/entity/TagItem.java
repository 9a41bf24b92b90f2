/*
 * Serializable record for one tagged segment: public string fields, three optional text blocks,
 * and a check for the full-width flag.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 分段代码
 */

public class TagItem implements Serializable {

    /**
     * tag : L2-5001第一段
     * id : 1
     */
    public  String tag;
    public String id;
    public String pre_img; //视频封面(竖图)
    public String type; //素材包类型 1、2、3、4、5...
    public String order_num; //排序字段
    public String content_img; //当tag_name 为全屏类的内容图，为空时同pre_image
    public String tag_name; //段名称
    public String title; //标题

    public String is_full_w; //是否全屏（当该字段为1时，pre_image大图全屏）

    public TagTextInfoBean text1_info; //文字信息
    public TagTextInfoBean text2_info;
    public TagTextInfoBean text3_info;

    /**
     * True only for exactly "1"; null, "0" or " 1" give false, and calling equals on the constant
     * avoids a NullPointerException when is_full_w is null.
     */
    public boolean IsFullWidth() {
        return "1".equals(is_full_w);
    }
}
