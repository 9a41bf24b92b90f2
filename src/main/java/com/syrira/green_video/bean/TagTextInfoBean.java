/*
 * Holds one text label's settings as raw strings and converts them on read into the forms a
 * renderer uses: an int angle, a float size, normalized color strings, a shadow alpha, offset and
 * radius, and an alignment code. Each getter works from its own field alone. The shadow getters
 * all key off projection_type, so one code picks the offsets and the radius together.
 */
package com.syrira.green_video.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TagTextInfoBean implements Serializable{

    /**
     * content  标签内容
     * text_size  文本大小
     * projection_type  投影种类
     * projection_opacity  投影透明度(从0到100)
     * projection_color  投影颜色
     * stroke_color  描边颜色
     * stroke_width  描边大小
     * text_color  字体颜色
     * font_name  字体名称
     * font_file_name  字体文件名称
     * font_file_path  字体文件路径
     * align_type  对齐方式
     * x  标签中心横坐标
     * y  标签中心纵坐标
     * w  标签宽度
     * h  标签高度
     * angle  标签角度
     */
    public String content;
    public String text_size;
    public String projection_type;
    public String projection_opacity;
    public String projection_color;
    public String stroke_color;
    public String stroke_width;
    public String text_color;
    public String font_name;
    public String font_file_name;
    public String font_file_path;//字体包路径
    public String align_type;
    public String x;
    public String y;
    public String w;
    public String h;
    public String angle;

    public int getAngle() {
        // Empty or null gives 0, and any text Integer.parseInt rejects, such as "12.5", throws
        // NumberFormatException.
        return TextUtils.isEmpty(angle) ? 0 : Integer.parseInt(angle);
    }

    public float getText_size() {
        // Falls back to 40 when unset, while "18.5" parses to 18.5f.
        return TextUtils.isEmpty(text_size) ? 40 : Float.parseFloat(text_size);
    }

    public String getTextColor() {
        // After swapping "0x" for "#" and prefixing "#" if absent, returns only results of 7 or 9
        // characters. For example, "0xFF0000" gives "#FF0000" and "80FF0000" gives "#80FF0000",
        // but "FFF" becomes "#FFF", which at 4 characters yields an empty string. getStrokeColor
        // and getShadowColor follow the same steps.
        if (TextUtils.isEmpty(text_color)) return "";
        String color = text_color.replace("0x", "#");
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        if (color.length() == 7 || color.length() == 9) {
            return color;
        }

        return "";
    }

    public String getStrokeColor() {
        if (TextUtils.isEmpty(stroke_color)) return "";
        String color = stroke_color.replace("0x", "#");
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        if (color.length() == 7 || color.length() == 9) {
            return color;
        }

        return "";
    }

    public String getShadowColor() {
        if (TextUtils.isEmpty(projection_color)) return "";
        String color = projection_color.replace("0x", "#");
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        if (color.length() == 7 || color.length() == 9) {
            return color;
        }

        return "";
    }

    public float getShadowAlpha() {
        // Divides by 100 with no clamping, so "50" gives 0.5f and "150" gives 1.5f, while "50.0"
        // throws NumberFormatException.
        return TextUtils.isEmpty(projection_opacity) ? 0f : Integer.parseInt(projection_opacity) / 100f;
    }

    public float getShadowDx() {
        // Type "1" gives 8, "2" gives 6, and "3" or any other value keeps 0. getShadowDy uses the
        // same table, so both axes always get equal offsets.
        float dx = 0f;
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    dx = 8;
                    break;
                case "2":
                    dx = 6;
                    break;
                case "3":
                    break;
            }
        }
        return dx;
    }

    public float getShadowDy() {
        float dy = 0f;
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    dy = 8;
                    break;
                case "2":
                    dy = 6;
                    break;
                case "3":
                    break;
            }
        }
        return dy;
    }

    public float getShadowRadius() {
        // Unlike the offsets, type "3" sets a radius of 16, so it yields a radius with zero
        // offset. Type "1" gives 8, "2" gives 0.1, and anything else gives 0.
        float radius = 0f;
        if (!TextUtils.isEmpty(projection_type)) {
            switch (projection_type) {
                case "1":
                    radius = 8f;
                    break;
                case "2":
                    radius = 0.1f;
                    break;
                case "3":
                    radius = 16f;
                    break;
            }
        }
        return radius;
    }



    public String getAlign_type(){
        // Swaps codes "1" and "2", keeps "3", and maps empty or unknown input to "1", so a stored
        // "1" returns "2".
        String align = "1";

        if (!TextUtils.isEmpty(align_type)) {
            switch (align_type) {
                case "1":
                    align = "2";
                    break;
                case "2":
                    align = "1";
                    break;
                case "3":
                    align = "3";
                    break;
                default:
                    align = "1";
                    break;
            }
        }

        return align;
    }

}
