/*
 * Holds one book theme as a plain data object: string fields for its images, ordering, tag and
 * reserved values, six text blocks each held in a TextInfoBean, and a list of MaterialBean
 * entries. Every field starts null (inside TextInfoBean, Align_Type starts at 0) and is filled
 * only through setters, so any value may be missing when read. getAllTextInfo gathers the six text
 * blocks in slot order so they can be walked in one loop. cpoy builds a second theme that shares
 * the text blocks and material entries with this one but owns its own material list.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no behaviour beyond field access, the array view of the text blocks and the copy; no setter
 * checks its value, so empty or malformed strings pass through unchanged.
 */
public class BookTheme implements Serializable {
    /**
     * One added material entry with six string values, stored and returned as given; this class
     * never parses them, so a value that is not a number reaches whoever reads it unchanged.
     */
    public static class MaterialBean {
        private String m_h;
        private String m_ra;
        private String m_url;
        private String m_w;
        private String m_x;
        private String m_y;

        public String getM_h() {
            return m_h;
        }

        public String getM_ra() {
            return m_ra;
        }

        public String getM_url() {
            return m_url;
        }

        public String getM_w() {
            return m_w;
        }

        public String getM_x() {
            return m_x;
        }

        public String getM_y() {
            return m_y;
        }

        public void setM_h(String m_h) {
            this.m_h = m_h;
        }

        public void setM_ra(String m_ra) {
            this.m_ra = m_ra;
        }

        public void setM_url(String m_url) {
            this.m_url = m_url;
        }

        public void setM_w(String m_w) {
            this.m_w = m_w;
        }

        public void setM_x(String m_x) {
            this.m_x = m_x;
        }

        public void setM_y(String m_y) {
            this.m_y = m_y;
        }
    }

    /**
     * Settings for one text block of a theme. Align_Type is the only int field, so it reads as 0
     * when never set, while every other field reads as null; flag-like and size-like values are
     * kept as strings and are not checked here.
     */
    public static class TextInfoBean {
        /**
         * Primitive int, so an alignment that was never set cannot be told apart from an explicit
         * 0.
         */
        private int Align_Type;
        private String Letter_Space;
        private String Line_Space;
        private String Text_Angle;
        private String Text_Color;
        private String Text_Content;
        private String Text_Delete_Line;
        private String Text_FontData;
        private String Text_Preview;
        private String Text_Preview_X;
        private String Text_Preview_Y;
        private String Text_Projection_Color;
        private String Text_Projection_Opacity;
        private String Text_Projection_Type;
        private String Text_Retain01;
        private String Text_Retain02;
        private String Text_Size;
        private String Text_Stroke_Color;
        private String Text_Stroke_Width;
        private String Text_Thicker;
        private String Text_Tilt;
        private String Text_Underline;

        public int getAlign_Type() {
            return Align_Type;
        }

        public String getLetter_Space() {
            return Letter_Space;
        }

        public String getLine_Space() {
            return Line_Space;
        }

        public String getText_Angle() {
            return Text_Angle;
        }

        public String getText_Color() {
            return Text_Color;
        }

        public String getText_Content() {
            return Text_Content;
        }

        public String getText_Delete_Line() {
            return Text_Delete_Line;
        }

        public String getText_FontData() {
            return Text_FontData;
        }

        public String getText_Preview() {
            return Text_Preview;
        }

        public String getText_Preview_X() {
            return Text_Preview_X;
        }

        public String getText_Preview_Y() {
            return Text_Preview_Y;
        }

        public String getText_Projection_Color() {
            return Text_Projection_Color;
        }

        public String getText_Projection_Opacity() {
            return Text_Projection_Opacity;
        }

        public String getText_Projection_Type() {
            return Text_Projection_Type;
        }

        public String getText_Retain01() {
            return Text_Retain01;
        }

        public String getText_Retain02() {
            return Text_Retain02;
        }

        public String getText_Size() {
            return Text_Size;
        }

        public String getText_Stroke_Color() {
            return Text_Stroke_Color;
        }

        public String getText_Stroke_Width() {
            return Text_Stroke_Width;
        }

        public String getText_Thicker() {
            return Text_Thicker;
        }

        public String getText_Tilt() {
            return Text_Tilt;
        }

        public String getText_Underline() {
            return Text_Underline;
        }

        /**
         * Stores the value as given; the alignment code is not range-checked.
         */
        public void setAlign_Type(int align_Type) {
            Align_Type = align_Type;
        }

        public void setLetter_Space(String letter_Space) {
            Letter_Space = letter_Space;
        }

        public void setLine_Space(String line_Space) {
            Line_Space = line_Space;
        }

        public void setText_Angle(String text_Angle) {
            Text_Angle = text_Angle;
        }

        public void setText_Color(String text_Color) {
            Text_Color = text_Color;
        }

        public void setText_Content(String text_Content) {
            Text_Content = text_Content;
        }

        public void setText_Delete_Line(String text_Delete_Line) {
            Text_Delete_Line = text_Delete_Line;
        }

        public void setText_FontData(String text_FontData) {
            Text_FontData = text_FontData;
        }

        public void setText_Preview(String text_Preview) {
            Text_Preview = text_Preview;
        }

        public void setText_Preview_X(String text_Preview_X) {
            Text_Preview_X = text_Preview_X;
        }

        public void setText_Preview_Y(String text_Preview_Y) {
            Text_Preview_Y = text_Preview_Y;
        }

        public void setText_Projection_Color(String text_Projection_Color) {
            Text_Projection_Color = text_Projection_Color;
        }

        public void setText_Projection_Opacity(String text_Projection_Opacity) {
            Text_Projection_Opacity = text_Projection_Opacity;
        }

        public void setText_Projection_Type(String text_Projection_Type) {
            Text_Projection_Type = text_Projection_Type;
        }

        public void setText_Retain01(String text_Retain01) {
            Text_Retain01 = text_Retain01;
        }

        public void setText_Retain02(String text_Retain02) {
            Text_Retain02 = text_Retain02;
        }

        public void setText_Size(String text_Size) {
            Text_Size = text_Size;
        }

        public void setText_Stroke_Color(String text_Stroke_Color) {
            Text_Stroke_Color = text_Stroke_Color;
        }

        public void setText_Stroke_Width(String text_Stroke_Width) {
            Text_Stroke_Width = text_Stroke_Width;
        }

        public void setText_Thicker(String text_Thicker) {
            Text_Thicker = text_Thicker;
        }

        public void setText_Tilt(String text_Tilt) {
            Text_Tilt = text_Tilt;
        }

        public void setText_Underline(String text_Underline) {
            Text_Underline = text_Underline;
        }
    }

    /*id
            *bg_img (背景)
            *material_url (主体)
    *title 主题标题
    *order_num 排序数值
    *pre_img 预览图
    *text_color 字体颜色
    *reserved1 预留字段1
    *reserved2 预留2
    *tag 标签
    *tag_name 标签名字
    *text1_info - 6 6份文字资源
            文字模块内部字段：Align_Type 对齐方式
            Letter_Space 居中与距离
    *Line_Space：行间距
            *Text_Angle：字体旋转角度
    Text_Color：字体颜色
            Text_Content：字体内容
            Text_Delete_Line：是否删除线
            Text_FontData：字体资源（文字模型中点位）
            Text_Preview：字体资源（显示预览用
            Text_Preview_X：x点位
            Text_Preview_Y：Y点位
            Text_Projection_Color：投影颜色
            Text_Projection_Opacity：投影透明度
            Text_Projection_Type：投影方式（0无投影）
            Text_Retain01：预留字段1
            Text_Retain02：预留字段2
            Text_Size：字体大小
            Text_Stroke_Color：字体描边颜色
            Text_Stroke_Width：字体描边宽度
            Text_Thicker：字体加粗（0无 1有）
            Text_Tilt：字体是否倾斜（0无1有）
            Text_Underline：字体是否下划线（0无1有）*/

    private String bg_img;
    /**
     * cpoy copies this unchanged, so a copy has the same id as its source and the two cannot be
     * told apart by id.
     */
    private String id;
    private String material_url;
    /**
     * Sort value kept as a String; comparing raw values orders "10" before "9", so numeric sorting
     * needs a parse first.
     */
    private String order_num;
    private String pre_img;
    private String reserved1;
    private String reserved2;
    /**
     * resource_url has no entry in the field notes above; cpoy still copies it along with the
     * other string fields.
     */
    private String resource_url;
    private String tag;
    private String tag_name;
    private String title;
    private String text_color;
    /**
     * Six fixed text slots, any of which may be null; getAllTextInfo returns slots 1 to 6 at array
     * indexes 0 to 5.
     */
    private TextInfoBean text1_info;
    private TextInfoBean text2_info;
    private TextInfoBean text3_info;
    private TextInfoBean text4_info;
    private TextInfoBean text5_info;
    private TextInfoBean text6_info;

    /**
     * Material entries, reached through getMaterialList and setMaterialList rather than accessors
     * named after the field. The list stays null until set, so readers must handle null; cpoy is
     * the one path here that turns a null list into an empty one.
     */
    private List<MaterialBean> add_list;

    /**
     * Builds a new six-element array on each call, so replacing an array element does not change
     * the theme's slot, but editing a bean in the array edits the theme's bean. Null slots stay
     * null: a theme with only text1_info and text3_info set gives [bean1, null, bean3, null, null,
     * null].
     */
    public TextInfoBean[] getAllTextInfo() {
        return new TextInfoBean[]{text1_info, text2_info, text3_info, text4_info, text5_info, text6_info};
    }

    /**
     * Makes a shallow copy. Every String field and all six TextInfoBean references are taken over
     * as they are, so editing a text block through the copy also edits it in this theme. Only the
     * material list is new. The MaterialBean objects inside it are the same ones this theme holds,
     * so changing one entry's values shows in both themes.
     */
    public BookTheme cpoy() {
        BookTheme target = new BookTheme();
        target.setId(id);
        target.setBg_img(bg_img);
        target.setMaterial_url(material_url);
        target.setTitle(title);
        target.setOrder_num(order_num);
        target.setPre_img(pre_img);
        target.setText_color(text_color);
        target.setReserved1(reserved1);
        target.setReserved2(reserved2);
        target.setTag(tag);
        target.setTag_name(tag_name);
        target.setResource_url(resource_url);
        // A theme without add_list gets an empty list. The new list lets the copy add or remove
        // materials without changing this theme's list.
        List<MaterialBean> list = add_list == null ? new ArrayList<MaterialBean>() : new ArrayList<>(add_list);
        // Slots are shared by reference, and a null slot stays null in the copy.
        target.setText1_info(text1_info);
        target.setText2_info(text2_info);
        target.setText3_info(text3_info);
        target.setText4_info(text4_info);
        target.setText5_info(text5_info);
        target.setText6_info(text6_info);
        // Stores the freshly built list, so getMaterialList on the copy never returns null, even
        // when this theme's list is null.
        target.setMaterialList(list);
        return target;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this theme. The result is null if setMaterialList was never called or was given null.
     */
    public List<MaterialBean> getMaterialList() {
        return add_list;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getTag() {

        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public TextInfoBean getText1_info() {
        return text1_info;
    }

    public TextInfoBean getText2_info() {
        return text2_info;
    }

    public TextInfoBean getText3_info() {
        return text3_info;
    }

    public TextInfoBean getText4_info() {
        return text4_info;
    }

    public TextInfoBean getText5_info() {
        return text5_info;
    }

    public TextInfoBean getText6_info() {
        return text6_info;
    }

    public String getText_color() {
        return text_color;
    }

    public String getTitle() {
        return title;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through getMaterialList; passing null leaves the theme with no list.
     */
    public void setMaterialList(List<MaterialBean> add_list) {
        this.add_list = add_list;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setText1_info(TextInfoBean text1_info) {
        this.text1_info = text1_info;
    }

    public void setText2_info(TextInfoBean text2_info) {
        this.text2_info = text2_info;
    }

    public void setText3_info(TextInfoBean text3_info) {
        this.text3_info = text3_info;
    }

    public void setText4_info(TextInfoBean text4_info) {
        this.text4_info = text4_info;
    }

    public void setText5_info(TextInfoBean text5_info) {
        this.text5_info = text5_info;
    }

    public void setText6_info(TextInfoBean text6_info) {
        this.text6_info = text6_info;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
