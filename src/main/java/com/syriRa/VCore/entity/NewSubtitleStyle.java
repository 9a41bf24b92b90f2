/*
 * Holds one subtitle style as raw strings and turns some of them into drawing values. The colour
 * getters normalise hex text to a # form or return an empty string. The opacity and size getters
 * parse numbers with constant defaults, and the shadow getters map projection_type codes to
 * constant offsets and a radius.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class NewSubtitleStyle implements Serializable {

    public String id;
    public String tag;
    public String tag_name;
    public String order_num;
    public String text_color;
    public String stroke_color;
    public String projection_type;
    public String projection_color;
    public String projection_opacity;
    public String text_offset_y;
    public String text_offset_x;
    public String text_offset_tr_y;
    public String text_offset_tr_x;
    public String text_offset_bl_y;
    public String text_offset_bl_x;
    public String text_offset_br_y;
    public String text_offset_br_x;
    public String text_font;
    public String text_size;
    public String pre_img;
    public String bg_img;
    public String comp_bg_img;
    public String pull_type;
    public String pullup_offset_y1;
    public String pullup_offset_x1;
    public String pullup_offset_y2;
    public String pullup_offset_x2;
    public String reserved1;
    public String reserved2;
    public String font_file_url;
    public String font_file_name;
    public String font_file_path;
    public String type;
    public String stroke_width;

    /**
     * Replaces each 0x with #, adds a leading # if missing, then accepts only 7 or 9 characters.
     * For example, 0xFF0000 becomes #FF0000, while FFF becomes #FFF and, at length 4, gives an
     * empty string.
     */
    public String getProjectionColor() {
        if (TextUtils.isEmpty(projection_color)) {
            return "";
        }
        String c = projection_color.replace("0x", "#");
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        if (c.length() == 7 || c.length() == 9) {
            return c;
        }
        return "";
    }

    public float getProjectionOpacity() {
        // Treats the value as a whole percent: 50 gives 0.5F and empty gives 0F, while a
        // non-integer such as 50.5 makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(projection_opacity) ? 0F : Integer.parseInt(projection_opacity) / 100F;
    }

    /**
     * Types 1 and 2 give 8 and 6, and type 3 or any other value gives 0, the same as getShadowDy.
     */
    public float getShadowDx() {
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    return 8;
                case "2":
                    return 6;
            }
        }
        return 0;
    }

    public float getShadowDy() {
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    return 8;
                case "2":
                    return 6;
            }
        }
        return 0;
    }

    /**
     * Unlike the offsets, type 3 has a radius of 16, so that type yields a shadow with zero offset
     * and a nonzero radius.
     */
    public float getShadowRadius() {
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    return 8;
                case "2":
                    return 0.1F;
                case "3":
                    return 16;
            }
        }
        return 0;
    }

    /**
     * Uses the same normalisation and length check as getProjectionColor.
     */
    public String getStrokeColor() {
        if (TextUtils.isEmpty(stroke_color)) {
            return "";
        }
        String c = stroke_color.replace("0x", "#");
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        if (c.length() == 7 || c.length() == 9) {
            return c;
        }
        return "";
    }

    public String getTextColor() {
        if (TextUtils.isEmpty(text_color)) {
            return "";
        }
        String c = text_color.replace("0x", "#");
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        if (c.length() == 7 || c.length() == 9) {
            return c;
        }
        return "";
    }

    public float getText_size() {
        // Falls back to 40F when empty; any other non-numeric text makes parseFloat throw.
        return TextUtils.isEmpty(text_size) ? 40F : Float.parseFloat(text_size);
    }

}
