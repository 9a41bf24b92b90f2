/*
 * Holds one story theme as string fields with plain getters and setters, and can build a partial
 * copy of itself through cpoy. Two static nested classes sit alongside it: MaterialBean keeps
 * material placement values and TextInfoBean keeps text styling values, all as strings except the
 * int alignment. The outer instance holds no field of either nested type, so they are filled and
 * read on their own. Every value, numeric ones included, stays text, so any arithmetic or ordering
 * needs parsing by the caller.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class shape, and changing fields or non-private methods can make earlier serialized forms
 * unreadable.
 */
public class StoryTheme implements Serializable {
    private String id;
    private String title;
    /**
     * Kept as text, so comparing two values as strings puts "10" before "9"; parse it first when
     * ordering numerically.
     */
    private String order_num;
    private String pre_img;          //封面图片URL
    private String content_url;         //素材包的URL
    private String tag;
    private String tag_name;


    /**
     * Builds a new StoryTheme and copies six fields into it through their setters: id, title,
     * order_num, pre_img, tag and tag_name; any field not listed keeps its default of null in the
     * copy. Strings are immutable, so sharing the references means later setter calls on either
     * object do not affect the other.
     */
    public StoryTheme cpoy() {
        StoryTheme storyTheme = new StoryTheme();

        // Setters are used rather than direct field writes, so any logic added to a setter also
        // runs when copying.
        storyTheme.setId(id);
        storyTheme.setTitle(title);
        storyTheme.setOrder_num(order_num);
        storyTheme.setPre_img(pre_img);
        storyTheme.setTag(tag);
        storyTheme.setTag_name(tag_name);

        // The returned object is always new and never the receiver, so callers can change it
        // freely.
        return storyTheme;
    }

    /**
     * Static nested class, so it needs no StoryTheme instance to be created. The sample above
     * gives m_h, m_w, m_x and m_y as decimals such as 0.4252 and m_ra as 100, but the fields hold
     * them as strings, so callers parse them before computing with them. It does not implement
     * Serializable itself.
     */
    public static class MaterialBean {
        /**
         * m_h : 0.4252
         * m_ra : 100
         * m_w : 0.4252
         * m_x : 0.4252
         * m_y : 0.4252
         */
        private String m_h;
        private String m_ra;
        /**
         * m_url is absent from the sample block above but is read and written the same way as the
         * others.
         */
        private String m_url;
        private String m_w;
        private String m_x;
        private String m_y;

        /**
         * All accessors here return or store the field unchanged, with no parsing, trimming or
         * null checks.
         */
        public String getM_h() {
            return m_h;
        }

        public void setM_h(String m_h) {
            this.m_h = m_h;
        }

        public String getM_ra() {
            return m_ra;
        }

        public void setM_ra(String m_ra) {
            this.m_ra = m_ra;
        }

        public String getM_url() {
            return m_url;
        }

        public void setM_url(String m_url) {
            this.m_url = m_url;
        }

        public String getM_w() {
            return m_w;
        }

        public void setM_w(String m_w) {
            this.m_w = m_w;
        }

        public String getM_x() {
            return m_x;
        }

        public void setM_x(String m_x) {
            this.m_x = m_x;
        }

        public String getM_y() {
            return m_y;
        }

        public void setM_y(String m_y) {
            this.m_y = m_y;
        }
    }

    /**
     * Static nested holder for one block of text styling values. Only Align_Type is an int; every
     * other value, including sizes, spacings and colours such as "#FF5665", is kept as the string
     * it was given, with no normalisation of the colour format.
     */
    public static class TextInfoBean {
        /**
         * Align_Type : 1
         * Letter_Space : 100
         * Line_Space : 10
         * Text_Color : #FF5665
         * Text_Content : HELLO
         * Text_Delete_Line : 0
         * Text_FontData : 字体文件
         * Text_Preview : 预览图
         * Text_Preview_X : 0
         * Text_Preview_Y : 100
         * Text_Projection_Color : #FF55DD
         * Text_Projection_Opacity : 100
         * Text_Projection_Type : 3
         * Text_Retain01 : 1
         * Text_Retain02 : 1
         * Text_Size : 50
         * Text_Stroke_Color : #FF1234
         * Text_Stroke_Width : 100
         * Text_Thicker : 100
         * Text_Tilt : 100
         * Text_Underline : 1
         */

        private int Align_Type;
        private String Letter_Space;
        private String Line_Space;
        /**
         * Text_Angle does not appear in the sample block above but has accessors like the other
         * fields.
         */
        private String Text_Angle;
        private String Text_Color;
        private String Text_Content;
        private String Text_Delete_Line;
        private String Text_FontData;     //TextAE  文字素材编号
        private String Text_Preview;
        private String Text_Preview_X;   //X 渲染点 X轴
        private String Text_Preview_Y;   //Y 渲染点 Y轴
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

        /**
         * Returns 0 when never set, because int fields default to 0, whereas the String fields
         * default to null.
         */
        public int getAlign_Type() {
            return Align_Type;
        }

        /**
         * Accepts any int; no check limits it to the values shown in the sample.
         */
        public void setAlign_Type(int Align_Type) {
            this.Align_Type = Align_Type;
        }

        public String getLetter_Space() {
            return Letter_Space;
        }

        public void setLetter_Space(String Letter_Space) {
            this.Letter_Space = Letter_Space;
        }

        public String getLine_Space() {
            return Line_Space;
        }

        public void setLine_Space(String Line_Space) {
            this.Line_Space = Line_Space;
        }

        public String getText_Angle() {
            return Text_Angle;
        }

        public void setText_Angle(String Text_Angle) {
            this.Text_Angle = Text_Angle;
        }

        public String getText_Color() {
            return Text_Color;
        }

        public void setText_Color(String Text_Color) {
            this.Text_Color = Text_Color;
        }

        public String getText_Content() {
            return Text_Content;
        }

        public void setText_Content(String Text_Content) {
            this.Text_Content = Text_Content;
        }

        public String getText_Delete_Line() {
            return Text_Delete_Line;
        }

        public void setText_Delete_Line(String Text_Delete_Line) {
            this.Text_Delete_Line = Text_Delete_Line;
        }

        public String getText_FontData() {
            return Text_FontData;
        }

        public void setText_FontData(String Text_FontData) {
            this.Text_FontData = Text_FontData;
        }

        public String getText_Preview() {
            return Text_Preview;
        }

        public void setText_Preview(String Text_Preview) {
            this.Text_Preview = Text_Preview;
        }

        public String getText_Preview_X() {
            return Text_Preview_X;
        }

        public void setText_Preview_X(String Text_Preview_X) {
            this.Text_Preview_X = Text_Preview_X;
        }

        public String getText_Preview_Y() {
            return Text_Preview_Y;
        }

        public void setText_Preview_Y(String Text_Preview_Y) {
            this.Text_Preview_Y = Text_Preview_Y;
        }

        public String getText_Projection_Color() {
            return Text_Projection_Color;
        }

        public void setText_Projection_Color(String Text_Projection_Color) {
            this.Text_Projection_Color = Text_Projection_Color;
        }

        public String getText_Projection_Opacity() {
            return Text_Projection_Opacity;
        }

        public void setText_Projection_Opacity(String Text_Projection_Opacity) {
            this.Text_Projection_Opacity = Text_Projection_Opacity;
        }

        public String getText_Projection_Type() {
            return Text_Projection_Type;
        }

        public void setText_Projection_Type(String Text_Projection_Type) {
            this.Text_Projection_Type = Text_Projection_Type;
        }

        public String getText_Retain01() {
            return Text_Retain01;
        }

        public void setText_Retain01(String Text_Retain01) {
            this.Text_Retain01 = Text_Retain01;
        }

        public String getText_Retain02() {
            return Text_Retain02;
        }

        public void setText_Retain02(String Text_Retain02) {
            this.Text_Retain02 = Text_Retain02;
        }

        public String getText_Size() {
            return Text_Size;
        }

        public void setText_Size(String Text_Size) {
            this.Text_Size = Text_Size;
        }

        public String getText_Stroke_Color() {
            return Text_Stroke_Color;
        }

        public void setText_Stroke_Color(String Text_Stroke_Color) {
            this.Text_Stroke_Color = Text_Stroke_Color;
        }

        public String getText_Stroke_Width() {
            return Text_Stroke_Width;
        }

        public void setText_Stroke_Width(String Text_Stroke_Width) {
            this.Text_Stroke_Width = Text_Stroke_Width;
        }

        public String getText_Thicker() {
            return Text_Thicker;
        }

        public void setText_Thicker(String Text_Thicker) {
            this.Text_Thicker = Text_Thicker;
        }

        public String getText_Tilt() {
            return Text_Tilt;
        }

        public void setText_Tilt(String Text_Tilt) {
            this.Text_Tilt = Text_Tilt;
        }

        public String getText_Underline() {
            return Text_Underline;
        }

        public void setText_Underline(String Text_Underline) {
            this.Text_Underline = Text_Underline;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_num() {
        return order_num;
    }

    /**
     * Stores the value as given; null is accepted and later copied by cpoy unchanged.
     */
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
