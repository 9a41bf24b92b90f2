/*
 * Serializable text-style preset: stroke and content images (remote and local), stroke type, width
 * and color, projection type, color and opacity, text color, a single flag, preview images, a tag
 * and a list of per-word ShotImageTextStyle2. Color getters normalize hex text and return "" for
 * anything unusable, and numeric getters parse strings, returning 0 when empty.
 */
package com.valtara.timeline.bean;

import android.text.TextUtils;

import com.valtara.timeline.common.ShotImageTextStyle2;

import java.io.Serializable;
import java.util.ArrayList;

public class GradientItem2 implements Serializable {

    private String stroke_img;
    private String local_stroke_img;
    private String content_img;
    private String local_content_img;
    private String title;
    private String stroke_type;//边框显示
    private String stroke_width;
    private String stroke_color;
    private String projection_type;
    private String projection_color;//投影颜色
    private String projection_opacity;//透明度
    private String text_color;//所有字体颜色
    private String is_single;//是否单个字颜色
    private String id;
    private String pre_img1;
    private String order_num;
    /**
     * An int, unlike the string preview fields; it is set by the constructor.
     */
    private int pre_img_local;
    private String pre_img;
    private String tag;
    private String tag_name;

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    private String reserved;
    /**
     * Stored and returned by reference, so changes to the list are seen by every holder.
     */
    private ArrayList<ShotImageTextStyle2> word_style;

    /**
     * Only tag, local preview and word styles are set here; the other fields stay null until a
     * setter runs, and the color getters then return "".
     */
    public GradientItem2(String tag, int pre_img_local, ArrayList<ShotImageTextStyle2> word_style) {
        this.tag = tag;
        this.pre_img_local = pre_img_local;
        this.word_style = word_style;
    }

    public String getContent_img() {
        return content_img;
    }

    public String getId() {
        return id;
    }

    public String getIs_single() {
        return is_single;
    }

    public String getLocal_content_img() {
        return local_content_img;
    }

    public String getLocal_stroke_img() {
        return local_stroke_img;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getPre_img1() {
        return pre_img1;
    }

    public int getPre_img_local() {
        return pre_img_local;
    }


    /**
     * "0x" is replaced anywhere in the text and a missing "#" is added; only lengths 7 and 9 pass.
     * "0xFF112233" gives "#FF112233", while "abc" gives "#abc", length 4, so "". Only the length
     * is checked, not the characters.
     */
    public String getProjection_color() {
        if (TextUtils.isEmpty(projection_color)) {
            return "";
        }
        String projection_color1 = projection_color.replace("0x", "#");
        if (!projection_color1.startsWith("#")) {
            projection_color1 = "#" + projection_color1;
        }
        if (!(projection_color1.length() == 7 || projection_color1.length() == 9)) {
            return "";
        } else {
            return projection_color1;
        }
    }

    /**
     * Percent text becomes a fraction: "80" gives 0.8. Integer.parseInt throws
     * NumberFormatException on text such as "0.5", and empty or null gives 0.
     */
    public float getProjection_opacity() {
        if (!TextUtils.isEmpty(projection_opacity)) {
            return Integer.parseInt(projection_opacity) / 100f;
        } else {
            return 0;
        }
    }

    public String getProjection_type() {
        return projection_type;
    }


    /**
     * The same normalization as the projection color: "112233" gives "#112233", and an uppercase
     * "0X" is not replaced, so it fails the length check.
     */
    public String getStroke_color() {
        if (TextUtils.isEmpty(stroke_color)) {
            return "";
        }
        String stroke_color1 = stroke_color.replace("0x", "#");
        if (!stroke_color1.startsWith("#")) {
            stroke_color1 = "#" + stroke_color1;
        }
        if (!(stroke_color1.length() == 7 || stroke_color1.length() == 9)) {
            return "";
        } else {
            return stroke_color1;
        }
    }

    public String getStroke_img() {
        return stroke_img;
    }


    public String getStroke_type() {
        return stroke_type;
    }


    /**
     * Parsed with Float.parseFloat, which throws on non-numeric text; empty or null gives 0.
     */
    public float getStroke_width() {
        if (!TextUtils.isEmpty(stroke_width)) {
            return Float.parseFloat(stroke_width);
        } else {
            return 0;
        }
    }

    public String getTag() {
        return tag;
    }


    public String getTag_name() {
        return tag_name;
    }

    /**
     * The same normalization as the other color getters; "0x80FFFFFF" gives "#80FFFFFF", which is
     * length 9 and kept.
     */
    public String getText_color() {
        if (TextUtils.isEmpty(text_color)) {
            return "";
        }
        String text_color1 = text_color.replace("0x", "#");
        if (!text_color1.startsWith("#")) {
            text_color1 = "#" + text_color1;
        }
        if (!(text_color1.length() == 7 || text_color1.length() == 9)) {
            return "";
        } else {
            return text_color1;
        }
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ShotImageTextStyle2> getWord_style() {
        return word_style;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_single(String is_single) {
        this.is_single = is_single;
    }

    public void setLocal_content_img(String local_content_img) {
        this.local_content_img = local_content_img;
    }

    public void setLocal_stroke_img(String local_stroke_img) {
        this.local_stroke_img = local_stroke_img;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setPre_img1(String pre_img1) {
        this.pre_img1 = pre_img1;
    }

    public void setPre_img_local(int pre_img_local) {
        this.pre_img_local = pre_img_local;
    }

    public void setProjection_color(String projection_color) {
        this.projection_color = projection_color;
    }

    public void setProjection_opacity(String projection_opacity) {
        this.projection_opacity = projection_opacity;
    }

    public void setProjection_type(String projection_type) {
        this.projection_type = projection_type;
    }

    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }

    public void setStroke_img(String stroke_img) {
        this.stroke_img = stroke_img;
    }

    public void setStroke_type(String stroke_type) {
        this.stroke_type = stroke_type;
    }

    public void setStroke_width(String stroke_width) {
        this.stroke_width = stroke_width;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWord_style(ArrayList<ShotImageTextStyle2> word_style) {
        this.word_style = word_style;
    }
}
