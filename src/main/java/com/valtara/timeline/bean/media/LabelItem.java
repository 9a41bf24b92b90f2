/*
 * Serializable record of one label template's string fields, plus up to three text box layouts
 * that IsFullWidth and the text beans read.
 */
package com.valtara.timeline.bean.media;

import java.io.Serializable;

public class LabelItem implements Serializable{
    public String id;
    public String title;
    public String content_img;
    public String pre_img;
    public String type;
    public String tag;
    public String tag_name;
    public String is_full_w;
    public String order_num;
    public LabelTextInfoBean text1_info;
    public LabelTextInfoBean text2_info;
    public LabelTextInfoBean text3_info;

    /**
     * True only for exactly "1"; null, "0" or "true" all give false.
     */
    public boolean IsFullWidth() {
        return "1".equals(is_full_w);
    }
}
