/*
 * Holds one text box's position and style as raw strings and converts them on read. Alignment
 * codes are remapped, colour strings are turned into a '#' form with 6 or 8 characters after it,
 * and the projection type chooses fixed shadow radius and offsets.
 */
package com.valtara.timeline.bean.media;

import android.text.TextUtils;

import java.io.Serializable;

public class LabelTextInfoBean implements Serializable {

    public String x;
    public String y;
    public String w;
    public String h;
    public String text_size;
    public String text_color;
    public String align_type;
    public String stroke_color;
    public String stroke_width;
    public String angle;
    public String projection_type;
    public String projection_opacity;
    public String projection_color;
    public String font_name;
    public String font_file_path;
    public String font_file_name;
    public String content;

    /**
     * Maps "1" to "2" and "3" to "3". Null, empty, "2" and any other value give "1", because case
     * "2" falls through into default.
     */
    public String getAlign_type() {
        if (!TextUtils.isEmpty(align_type)) {
            switch (align_type) {
                case "1":
                    return "2";
                case "2":

                default:
                    return "1";
                case "3":
                    return "3";
            }
        }
        return "1";
    }

    public String getTextColor() {
        if (TextUtils.isEmpty(text_color)) {
            return "";
        }
        // Replaces every "0x", not only a leading one, then adds a missing '#'. So "0xFF0000" and
        // "FF0000" both become "#FF0000".
        String colorStr = text_color.replace("0x", "#");
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }
        // Only the lengths 7 and 9 pass, and the characters are not checked as hex. "#FFF" returns
        // "", which callers must treat as no colour.
        if (colorStr.length() != 7 && colorStr.length() != 9) {
            return "";
        }
        return colorStr;
    }

    public int getAngle() {
        // Null or empty gives 0; non-integer text such as "45.5" makes Integer.parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(angle) ? 0 : Integer.parseInt(angle);
    }

    public String getStrokeColor() {
        if (TextUtils.isEmpty(stroke_color)) {
            return "";
        }
        // Same normalisation and length check as getTextColor.
        String colorStr = stroke_color.replace("0x", "#");
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }
        if (colorStr.length() != 7 && colorStr.length() != 9) {
            return "";
        }
        return colorStr;
    }

    /**
     * Type "1" gives 8, "2" gives 0.1f and "3" gives 16; any other value, null or empty gives 0.
     */
    public float getShadowRadius() {
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    return 8;
                case "2":
                    return 0.1f;
                case "3":
                    return 16;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Types "1" and "2" shift the shadow by 8 and 6; type "3" has no shift, so it gets only the 16
     * radius.
     */
    public float getShadowDx() {
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    return 8;
                case "2":
                    return 6;
                case "3":
                    return 0;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Matches getShadowDx for every type, so the x and y offsets are always equal.
     */
    public float getShadowDy() {
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    return 8;
                case "2":
                    return 6;
                case "3":
                    return 0;
                default:
                    return 0;
            }
        }
        return 0;
    }

    public float getShadowAlpha() {
        // The value is read as a percentage, so "80" gives 0.8f; non-integer text throws.
        return TextUtils.isEmpty(projection_opacity) ? 0 : Integer.parseInt(projection_opacity) / 100f;
    }

    public String getShadowColor() {
        if (TextUtils.isEmpty(projection_color)) {
            return "";
        }
        // Same normalisation and length check as getTextColor.
        String colorStr = projection_color.replace("0x", "#");
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }
        if (colorStr.length() != 7 && colorStr.length() != 9) {
            return "";
        }
        return colorStr;
    }

    public float getText_size() {
        // Defaults to 40 when null or empty; Float.parseFloat accepts "36.5" but throws on text
        // that is not a number.
        return TextUtils.isEmpty(text_size) ? 40 : Float.parseFloat(text_size);
    }
}
