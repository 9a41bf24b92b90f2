/*
 * Holds one text style entry, with stroke, projection and text colors, images, ordering and tag
 * fields, and normalizes some raw strings when they are read. The three color getters share one
 * rule: a value like 0xRRGGBB becomes #RRGGBB, or the getter returns "" when the result has the
 * wrong length. The opacity and stroke-width getters parse their strings into floats. The
 * four-argument constructor builds an entry from a tag, an id, an int stored as pre_img_local and
 * a style list.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;

import java.io.Serializable;
import java.util.ArrayList;

public class GradientItem implements Serializable {
    private String id ;
    private String stroke_color;
    private String stroke_width;
    private String stroke_type;
    private String stroke_img;
    private String local_stroke_img;
    private String projection_color;
    private String projection_type;
    // 投影透明度 0-100
    private String projection_opacity;
    private String pre_img1;
    private String reserved;
    private String tag_name;
    private String pre_img;
    private String is_single;
    private String title;
    private String order_num;
    private String tag;
    private String content_img;
    // 文字颜色
    private String text_color;

    /**
     * Unlike the string image fields, this is an int set only by the four-argument constructor or
     * setPre_img_local, and it is 0 otherwise.
     */
    private int pre_img_local;

    /**
     * The constructor and the setter store the given list reference, so later changes to that list
     * show through getWord_style.
     */
    private ArrayList<ShotImageTextStyle> word_style  ;

    public GradientItem(){
    }

    /**
     * Sets only tag, id, pre_img_local and word_style. Every other field stays null, so the color
     * getters return "" and the numeric getters return 0.
     */
    public GradientItem(String tag, String id, int local_Id,ArrayList<ShotImageTextStyle> w_style) {
        this.tag = tag;
        this.id = id;
        this.pre_img_local = local_Id;
        this.word_style = w_style;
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

    /**
     * Declared here rather than with the other fields; it is read by getLocal_content_img and
     * written by setLocal_content_img.
     */
    private String local_content_img;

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

    public String getProjection_color() {
        // Null or "" gives "". Every "0x" is replaced by "#", and "#" is prefixed if absent. Only
        // lengths 7 or 9 pass: "0xFF8800" gives "#FF8800" and "80FF8800" gives "#80FF8800", while
        // "FFF" gives "#FFF", which is rejected as "". Hex digits are not checked.
        if (TextUtils.isEmpty(projection_color)) {return "";}
        String color = projection_color.replace("0x", "#");
        if (!color.startsWith("#")){
            color = "#" + color;
        }
        if (color.length() == 7 || color.length() == 9) {
            return color;
        }
        return "";
    }

    public float getProjection_opacity() {
        if (!TextUtils.isEmpty(projection_opacity)) {
            // Maps the 0-100 string to 0-1, so "50" gives 0.5. Null or "" gives 0, and non-integer
            // text such as "50.5" throws NumberFormatException.
            return Integer.parseInt(projection_opacity) / 100f;
        }
        return 0;
    }

    public String getProjection_type() {
        return projection_type;
    }

    public String getReserved() {
        return reserved;
    }

    public String getStroke_color() {
        // Same normalization as getProjection_color, applied to stroke_color.
        if (TextUtils.isEmpty(stroke_color)) {return "";}
        String color = stroke_color.replace("0x", "#");
        if (!color.startsWith("#")){
            color = "#" + color;
        }
        if (color.length() == 7 || color.length() == 9) {
            return color;
        }
        return "";
    }

    public String getStroke_img() {
        return stroke_img;
    }

    public String getStroke_type() {
        return stroke_type;
    }

    public float getStroke_width() {
        if (!TextUtils.isEmpty(stroke_width)) {
            // Accepts decimal text, so "2.5" gives 2.5f. Null or "" gives 0, and unparsable text
            // throws NumberFormatException.
            return Float.parseFloat(stroke_width);
        }
        return 0;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getText_color() {
        // Same normalization as getProjection_color: "0x000000" becomes "#000000", while a 5-digit
        // value gives a 6-character string and returns "".
        if (TextUtils.isEmpty(text_color)) {return "";}
        String color = text_color.replace("0x", "#");
        if (!color.startsWith("#")){
            color = "#" + color;
        }
        if (color.length() == 7 || color.length() == 9) {
            return color;
        }
        return "";
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ShotImageTextStyle> getWord_style() {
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

    public void setReserved(String reserved) {
        this.reserved = reserved;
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

    public void setWord_style(ArrayList<ShotImageTextStyle> word_style) {
        this.word_style = word_style;
    }
}
