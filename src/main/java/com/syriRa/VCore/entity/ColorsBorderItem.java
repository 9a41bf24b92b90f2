/*
 * Public-field record for one border item; every field is a String, starts null, and has no
 * accessor or check.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class ColorsBorderItem implements Serializable{

    public String id;
    public String order_num;
    public String tag;
    public String tag_name;
    public String first_frame;
    public String video_color;
    public String video_gray;
    public String title;
    public String pre_img;

}
