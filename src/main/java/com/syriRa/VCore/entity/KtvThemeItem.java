/*
 * Holds a theme's public string fields and turns its two color strings into '#'-prefixed form or
 * an empty string.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class KtvThemeItem implements Serializable {
    public String id,name,pre_img,stroke_color,stroke_width,order_num,mask_color,mask_img;

    /**
     * Example: 0xFF00FF gives #FF00FF and 80FF00FF gives #80FF00FF, but FFF gives #FFF, which has
     * length 4 and so becomes empty.
     */
    public String getMaskColor() {
        if(TextUtils.isEmpty(mask_color)) return "";
        String ret = mask_color.replace("0x","#");
        if(!ret.startsWith("#")) ret = "#"+ret;
        if(ret.length()!=7 && ret.length()!=9) ret="";
        return ret;
    }
    public String getStrokeColor(){
        if(TextUtils.isEmpty(stroke_color)) return "";
        String ret = stroke_color.replace("0x","#");
        if(!ret.startsWith("#")) ret = "#"+ret;
        if(ret.length()!=7 && ret.length()!=9) ret="";
        return ret;
    }
}
