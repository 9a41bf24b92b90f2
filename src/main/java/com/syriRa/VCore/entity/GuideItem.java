/*
 * Public-field guide entry whose only logic turns the is_show text flag into a boolean.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class GuideItem implements Serializable{
    public String cover_image;
    public String func_id;
    public String id;
    public String is_show;
    public String order_num;
    public String reserved;
    public String title;
    public String video_id;
    public String web_url;

    /**
     * True only for exactly "1"; null, "0" or " 1" all give false.
     */
    public boolean getIs_show(){
        return "1".equals(is_show);
    }
}
