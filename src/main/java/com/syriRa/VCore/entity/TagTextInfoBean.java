/*
 * Serializable text block whose public string fields are read through converting getters: colours
 * are normalised to '#'-prefixed hex, angle and opacity are parsed as integers, size as a float,
 * and the projection type picks fixed shadow offsets and radius. Empty or null input yields a
 * default instead of an exception, but a non-numeric value in a numeric field makes the parse
 * calls throw NumberFormatException.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class TagTextInfoBean implements Serializable {

    public String content;
    public String font_name;
    public String w; //文字控件宽度的80%（宽度按120计算
    public String h; //文字控件高度的80%（高度按60计算
    public String x; //文字渲染X轴的位置的80%
    public String y; //文字渲染Y轴的位置的80%
    public String angle; //角度的80%
    public String text_color; //文字颜色的80%
    public String projection_color; //投影色的80%
    public String projection_type; //0 无 1 立体 2 描边 3 凸起
    public String projection_opacity; //投影透明度的80%
    public String stroke_color; //描边色的80%
    public String stroke_width; //描边宽度的80%
    public String text_size; //字号的80%
    public String align_type; //对齐类型 1左对齐 2居中 3 右对齐
    public String font_file_name; //Font + 控件ID编号（tag）
    public String font_file_path; //字库路径

    /**
     * The local res holds the fallback "1", returned for null, empty, "2" and any unknown code.
     */
    public String getAlign_type() {
        String res = "1";
        if (TextUtils.isEmpty(align_type)) {
            return res;
        }
        // "1" and "2" swap, "3" stays, anything else maps to "1"
        switch (align_type) {
            case "1":
                return "2";

            case "3":
                return "3";

            default:
                break;
        }

        return res;
    }

    public int getAngle() {
        if (TextUtils.isEmpty(angle)) {
            return 0;
        }
        return Integer.parseInt(angle);
    }

    /**
     * Example: "80" becomes 80 / 100f = 0.8f; the float divisor keeps the fraction, where integer
     * division would give 0.
     */
    public float getShadowAlpha() {
        if (TextUtils.isEmpty(projection_opacity)) {
            return 0;
        }
        return Integer.parseInt(projection_opacity) / 100f;
    }

    /**
     * Same normalisation as the other colour getters: "0x" becomes '#', a missing '#' is added,
     * and only lengths 7 or 9 survive, so "FF55DD" gives "#FF55DD".
     */
    public String getShadowColor() {
        if (TextUtils.isEmpty(projection_color)) {
            return "";
        }
        String s = projection_color.replace("0x", "#");
        if (!s.startsWith("#")) {
            s = "#" + s;
        }

        if (s.length() != 7 && s.length() != 9) {
            return "";
        }
        return s;
    }

    /**
     * Type "1" gives 8, "2" gives 6, "3" and unknown codes give 0; getShadowDy returns the same
     * values, so every shadow here is offset equally on both axes.
     */
    public float getShadowDx() {
        float rs = 0;
        if (TextUtils.isEmpty(projection_type)) {
            return rs;
        }
        switch (projection_type) {
            case "2":
                rs = 6f;
                break;

            case "3":
                rs = 0f;
                break;

            case "1":
                rs = 8f;
                break;

            default:
                break;
        }
        return rs;
    }

    public float getShadowDy() {
        float rs = 0;
        if (TextUtils.isEmpty(projection_type)) {
            return rs;
        }
        switch (projection_type) {
            case "3":
                rs = 0;
                break;

            case "2":
                rs = 6f;
                break;

            case "1":
                rs = 8f;
                break;

            default:
                break;
        }
        return rs;
    }

    /**
     * Radius follows its own table: "1" gives 8, "2" gives 0.1, "3" gives 16, anything else 0.
     * With type "1", the three shadow getters yield offset (8, 8) and radius 8.
     */
    public float getShadowRadius() {
        float rs = 0;
        if (TextUtils.isEmpty(projection_type)) {
            return rs;
        }
        switch (projection_type) {
            case "2":
                rs = 0.1f;
                break;

            case "3":
                rs = 16f;
                break;

            case "1":
                rs = 8f;
                break;

            default:
                break;
        }
        return rs;
    }

    public String getStrokeColor() {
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

    public String getTextColor() {
        if (TextUtils.isEmpty(text_color)) {
            return "";
        }
        String s = text_color.replace("0x", "#");
        if (!s.startsWith("#")) {
            s = "#" + s;
        }

        if (s.length() != 7 && s.length() != 9) {
            return "";
        }
        return s;
    }

    /**
     * Defaults to 40 when unset; "24.5" parses to 24.5f, while a value like "24px" throws
     * NumberFormatException.
     */
    public float getText_size() {
        if (TextUtils.isEmpty(text_size)) {
            return 40;
        }
        return Float.parseFloat(text_size);
    }

}
