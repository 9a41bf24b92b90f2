/*
 * Serializable effect entry whose settings arrive as strings. The float getters parse the stored
 * text on every call and return fixed defaults when it is null or empty. isEffectSupport accepts
 * effect_type only in the range 0 to 11. resId and selected are non-string values. The local_*
 * strings sit beside the remote mask and colour fields with no link between them here. toString
 * prints only some of the fields.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class DanceLifeBean implements Serializable
{
    private String id;
    private String title;
    private String desc;
    private String icon;
    private String effect_type;
    private String front_mv_mask;
    private String front_mv_color;
    private String back_mv_mask;
    private String back_mv_color;
    private String fill_colors;
    private String fill_period;
    private String border_center_stroke_width;
    private String border_center_color;
    private String border_is_dash;
    private String border_outer_color;
    private String border_outer_stroke_width;
    private String border_period;
    private String param;
    private String order_num;

    private String mv_scale_ratio;   // 动图放大系数
    private String mv_offset_h_ratio;   // 动图水平偏移量
    private String border_center_blur_radius;  // 动态线性渐变描边内圈模糊系数
    private String border_outer_blur_radius;  // 动态线性渐变描边外圈模糊系数
    private String border_outer_shadow_radius;  // 动态线性渐变描边外圈阴影半径

    /**
     * Defaults to 0 until setResId is called.
     */
    private int resId;
    /**
     * Defaults to false.
     */
    private boolean selected;

    /**
     * These four local values are set and read independently of front_mv_mask and the other remote
     * fields; nothing in this class copies one into the other.
     */
    private String local_front_mv_mask;
    private String local_front_mv_color;
    private String local_back_mv_mask;
    private String local_back_mv_color;

    public String getBack_mv_color()
    {
        return back_mv_color;
    }

    public String getBack_mv_mask()
    {
        return back_mv_mask;
    }

    public float getBorder_center_blur_radius()
    {
        // Null or empty gives 0. Any other text goes to Float.parseFloat, which throws
        // NumberFormatException on non-numeric input, so the setters must receive numeric text.
        if (TextUtils.isEmpty(border_center_blur_radius))
            return 0;
        return Float.parseFloat(border_center_blur_radius);
    }

    public String getBorder_center_color()
    {
        return border_center_color;
    }

    public float getBorder_center_stroke_width()
    {
        // Default is 2 when unset; otherwise the parsed value, e.g. "3.5" gives 3.5f.
        if (TextUtils.isEmpty(border_center_stroke_width))
            return 2;
        return Float.parseFloat(border_center_stroke_width);
    }

    public boolean getBorder_is_dash()
    {
        // Returns false only for the exact string "1". Null, empty, "0" or any other value gives
        // true.
        return !"1".equals(border_is_dash);
    }

    public float getBorder_outer_blur_radius()
    {
        // Default 4 when null or empty.
        if (TextUtils.isEmpty(border_outer_blur_radius))
            return 4;
        return Float.parseFloat(border_outer_blur_radius);
    }

    public String getBorder_outer_color()
    {
        return border_outer_color;
    }

    public float getBorder_outer_shadow_radius()
    {
        // Default 16 when null or empty.
        if (TextUtils.isEmpty(border_outer_shadow_radius))
            return 16;
        return Float.parseFloat(border_outer_shadow_radius);
    }

    public float getBorder_outer_stroke_width()
    {
        // Default 5 when null or empty.
        if (TextUtils.isEmpty(border_outer_stroke_width))
            return 5;
        return Float.parseFloat(border_outer_stroke_width);
    }

    public float getBorder_period()
    {
        // Default 2 when null or empty.
        if(TextUtils.isEmpty(border_period))
            return 2;
        return Float.parseFloat(border_period);
    }

    public String getDesc()
    {
        return desc;
    }

    public String getEffect_type()
    {
        return effect_type;
    }

    public String getFill_colors()
    {
        return fill_colors;
    }

    public float getFill_period()
    {
        // Default 0.6f when null or empty.
        if(TextUtils.isEmpty(fill_period))
            return 0.6f;
        return Float.parseFloat(fill_period);
    }

    public String getFront_mv_color()
    {
        return front_mv_color;
    }

    public String getFront_mv_mask()
    {
        return front_mv_mask;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getId()
    {
        return id;
    }

    public String getLocal_back_mv_color()
    {
        return local_back_mv_color;
    }

    public String getLocal_back_mv_mask()
    {
        return local_back_mv_mask;
    }

    public String getLocal_front_mv_color()
    {
        return local_front_mv_color;
    }

    public String getLocal_front_mv_mask()
    {
        return local_front_mv_mask;
    }

    public String getMv_offset_h_ratio()
    {
        // Returned as raw text with no default or parsing, unlike mv_scale_ratio.
        return mv_offset_h_ratio;
    }

    public float getMv_scale_ratio()
    {
        // Values that are zero or negative also fall back to 1.3f. For example "0" or "-2" gives
        // 1.3f, and "1.5" gives 1.5f. The text is parsed twice, once to test and once to return,
        // and non-numeric text throws.
        if (TextUtils.isEmpty(mv_scale_ratio) || Float.parseFloat(mv_scale_ratio) <= 0)
            return 1.3f;
        return Float.parseFloat(mv_scale_ratio);
    }

    public String getOrder_num()
    {
        return order_num;
    }

    public String getParam()
    {
        return param;
    }

    public int getResId()
    {
        return resId;
    }

    public boolean getSelected()
    {
        return selected;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isEffectSupport()
    {
        // The short-circuit stops null or empty from reaching Integer.parseInt. Otherwise the
        // value must be an integer from 0 to 11 inclusive. "11" gives true and "12" gives false,
        // while "abc" or "3.0" throws NumberFormatException.
        return !TextUtils.isEmpty(effect_type) && Integer.parseInt(effect_type) >= 0 && Integer.parseInt(effect_type) <= 11;
    }

    public void setBack_mv_color(String back_mv_color)
    {
        this.back_mv_color = back_mv_color;
    }

    public void setBack_mv_mask(String back_mv_mask)
    {
        this.back_mv_mask = back_mv_mask;
    }

    public void setBorder_center_blur_radius(String border_center_blur_radius)
    {
        this.border_center_blur_radius = border_center_blur_radius;
    }

    public void setBorder_center_color(String border_center_color)
    {
        this.border_center_color = border_center_color;
    }

    public void setBorder_center_stroke_width(String border_center_stroke_width)
    {
        this.border_center_stroke_width = border_center_stroke_width;
    }

    public void setBorder_is_dash(String border_is_dash)
    {
        this.border_is_dash = border_is_dash;
    }

    public void setBorder_outer_blur_radius(String border_outer_blur_radius)
    {
        this.border_outer_blur_radius = border_outer_blur_radius;
    }

    public void setBorder_outer_color(String border_outer_color)
    {
        this.border_outer_color = border_outer_color;
    }

    public void setBorder_outer_shadow_radius(String border_outer_shadow_radius)
    {
        this.border_outer_shadow_radius = border_outer_shadow_radius;
    }

    public void setBorder_outer_stroke_width(String border_outer_stroke_width)
    {
        this.border_outer_stroke_width = border_outer_stroke_width;
    }

    public void setBorder_period(String border_period)
    {
        this.border_period = border_period;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setEffect_type(String effect_type)
    {
        this.effect_type = effect_type;
    }

    public void setFill_colors(String fill_colors)
    {
        this.fill_colors = fill_colors;
    }

    public void setFill_period(String fill_period)
    {
        this.fill_period = fill_period;
    }

    public void setFront_mv_color(String front_mv_color)
    {
        this.front_mv_color = front_mv_color;
    }

    public void setFront_mv_mask(String front_mv_mask)
    {
        this.front_mv_mask = front_mv_mask;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLocal_back_mv_color(String local_back_mv_color)
    {
        this.local_back_mv_color = local_back_mv_color;
    }

    public void setLocal_back_mv_mask(String local_back_mv_mask)
    {
        this.local_back_mv_mask = local_back_mv_mask;
    }

    public void setLocal_front_mv_color(String local_front_mv_color)
    {
        this.local_front_mv_color = local_front_mv_color;
    }

    public void setLocal_front_mv_mask(String local_front_mv_mask)
    {
        this.local_front_mv_mask = local_front_mv_mask;
    }

    public void setMv_offset_h_ratio(String mv_offset_h_ratio)
    {
        this.mv_offset_h_ratio = mv_offset_h_ratio;
    }

    public void setMv_scale_ratio(String mv_scale_ratio)
    {
        this.mv_scale_ratio = mv_scale_ratio;
    }

    public void setOrder_num(String order_num)
    {
        this.order_num = order_num;
    }

    public void setParam(String param)
    {
        this.param = param;
    }

    public void setResId(int resId)
    {
        this.resId = resId;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        // Only part of the state is printed. The stroke widths, blur and shadow radii, mv ratios,
        // local_* paths, resId and selected are omitted. border_outer_color appears under the
        // label border_shadow_color, and border_is_dash is printed without quotes.
        return "DanceLifeBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", effect_type='" + effect_type + '\'' +
                ", front_mv_mask='" + front_mv_mask + '\'' +
                ", front_mv_color='" + front_mv_color + '\'' +
                ", back_mv_mask='" + back_mv_mask + '\'' +
                ", back_mv_color='" + back_mv_color + '\'' +
                ", fill_colors='" + fill_colors + '\'' +
                ", fill_period='" + fill_period + '\'' +
                ", border_center_color='" + border_center_color + '\'' +
                ", border_is_dash=" + border_is_dash +
                ", border_shadow_color='" + border_outer_color + '\'' +
                ", border_period='" + border_period + '\'' +
                ", param='" + param + '\'' +
                ", order_num='" + order_num + '\'' +
                '}';
    }
}
