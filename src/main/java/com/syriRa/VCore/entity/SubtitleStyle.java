/*
 * Subtitle style record with public string fields; its two getters turn stored colours into a
 * '#'-prefixed hex string, or return "" when the result would be unusable.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class SubtitleStyle implements Serializable {


    public String  id;
    public String  tag;
    public String  tag_name;
    public String  text_font_name;
    public String  text_font_size;
    public String  text_font_color;
    public String  font_file_path;
    public String  stroke_color;
    public String  stroke_width;
    public String  bg_image_url; //背景素材URL
    public String  pre_image_url;
    public String order_num;
    public String font_file_name;


   /**
    * Example: "0xFF0000" becomes "#FF0000" and "FF0000" gains a '#'; both have length 7 and pass,
    * while "ABC" becomes "#ABC", length 4, and yields "".
    */
   public String getStroke_color() {
   if (TextUtils.isEmpty(stroke_color)) {
        return "";
    }
    String s = stroke_color.replace("0x", "#");
    if (!s.startsWith("#")) {
        s = "#" + s;
    }

    if (s.length() != 7 && s.length() != 9) {
        return "";
    }
    return s;
    }

    /**
     * Same steps as getStroke_color, applied to text_font_color.
     */
    public String getText_font_color() {
   if (TextUtils.isEmpty(text_font_color)) {
        return "";
    }
    String s = text_font_color.replace("0x", "#");
    if (!s.startsWith("#")) {
        s = "#" + s;
    }

    if (s.length() != 7 && s.length() != 9) {
        return "";
    }
    return s;

    }
}
