/*
 * Holds one video template entry: ids, display text, several image and video URLs, and an optional
 * part-play shape placed by the ex_material position fields. A second set of ori_ URL fields keeps
 * a snapshot of four working URLs. saveOriUrl takes the snapshot, and checkOriInvalidate reports
 * whether any snapshot value is missing or lacks an "http" prefix. The favorite flag is stored as
 * text and read back as a boolean. Because the class is Serializable, every non-static field, the
 * snapshot included, travels with the object.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TransVideo implements Serializable {

    private String id;
    private String tag;
    private String cover_image;
    private String video_url;
    private String bg_image_url;

    private String first_move_url;
    private String reserved;
    private String them_name;
    private String text_color;
    private String order_num;
    private String tag_name;
    private String color_video_url;
    private String gray_video_url;
    private String mark_tiudge;

    /**
     * Optional shape. The ex_material x, y and w values beside it are held as text, not numbers,
     * so they must be parsed before any arithmetic.
     */
    private PartPlayShape ex_material_info;
    private String ex_material_id;
    private String ex_material_x;
    private String ex_material_y;
    private String ex_material_w;
    private String is_favorite;

    /**
     * Within this class these are written only by saveOriUrl. They have getters but no setters, so
     * they hold whatever the last snapshot or deserialized state contained.
     */
    private String ori_bg_image_url;
    private String ori_first_move_url;
    private String ori_color_video_url;
    private String ori_gray_video_url;

    public static final String TYPE_RECT = "0";
    public static final String TYPE_CIRCLE = "1";

    public boolean checkOriInvalidate(){
        if (ori_bg_image_url == null || !ori_bg_image_url.startsWith("http")){
            return true;
        }
        if (ori_color_video_url == null || !ori_color_video_url.startsWith("http")){
            return true;
        }
        if (ori_first_move_url == null || !ori_first_move_url.startsWith("http")){
            return true;
        }
        if (ori_gray_video_url == null || !ori_gray_video_url.startsWith("http")){
            return true;
        }
        return false;
    }

    /**
     * Accepts both "true" and "1" as favorite. Null or any other text, including "false" and "0",
     * yields false.
     */
    public boolean  isFavorite()
    {
        return "true".equals(is_favorite) || "1".equals(is_favorite);
    }

    /**
     * Copies the four current URLs into the ori_ fields. Call it before the working URLs are
     * overwritten, or the snapshot captures the replaced values instead. cover_image and video_url
     * are not snapshotted.
     */
    public void saveOriUrl()
    {
        ori_bg_image_url = bg_image_url;
        ori_color_video_url = color_video_url;
        ori_first_move_url = first_move_url;
        ori_gray_video_url = gray_video_url;
    }

    /**
     * Always stores "true" or "false", never "1", so isFavorite reads back the same value. Any "1"
     * held before is replaced.
     */
    public void setFavorite(boolean favorite) {
        is_favorite = favorite ? "true" : "false";
    }

    public String getMark_tiudge() {
        return mark_tiudge;
    }

    public void setMark_tiudge(String mark_tiudge) {
        this.mark_tiudge = mark_tiudge;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getColor_video_url() {
        return color_video_url;
    }

    public void setColor_video_url(String color_video_url) {
        this.color_video_url = color_video_url;
    }

    public String getGray_video_url() {
        return gray_video_url;
    }

    public void setGray_video_url(String gray_video_url) {
        this.gray_video_url = gray_video_url;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getEx_material_id() {
        return ex_material_id;
    }

    public void setEx_material_id(String ex_material_id) {
        this.ex_material_id = ex_material_id;
    }

    public String getEx_material_x() {
        return ex_material_x;
    }

    public void setEx_material_x(String ex_material_x) {
        this.ex_material_x = ex_material_x;
    }

    public String getEx_material_y() {
        return ex_material_y;
    }

    public void setEx_material_y(String ex_material_y) {
        this.ex_material_y = ex_material_y;
    }

    public String getEx_material_w() {
        return ex_material_w;
    }

    public void setEx_material_w(String ex_material_w) {
        this.ex_material_w = ex_material_w;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public PartPlayShape getEx_material_info() {
        return ex_material_info;
    }

    public void setEx_material_info(PartPlayShape ex_material_info) {
        this.ex_material_info = ex_material_info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getBg_image_url() {
        return bg_image_url;
    }

    public void setBg_image_url(String bg_image_url) {
        this.bg_image_url = bg_image_url;
    }

    public String getFirst_move_url() {
        return first_move_url;
    }

    public void setFirst_move_url(String first_move_url) {
        this.first_move_url = first_move_url;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getThem_name() {
        return them_name;
    }

    public void setThem_name(String them_name) {
        this.them_name = them_name;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    /**
     * Prints only the thirteen basic fields. The ex_material fields, the favorite flag and the
     * ori_ snapshot are left out of the text.
     */
    @Override
    public String toString() {
        return "TransVideo{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", video_url='" + video_url + '\'' +
                ", bg_image_url='" + bg_image_url + '\'' +
                ", first_move_url='" + first_move_url + '\'' +
                ", reserved='" + reserved + '\'' +
                ", them_name='" + them_name + '\'' +
                ", text_color='" + text_color + '\'' +
                ", order_num='" + order_num + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", color_video_url='" + color_video_url + '\'' +
                ", gray_video_url='" + gray_video_url + '\'' +
                '}';
    }

    public String getOri_bg_image_url() {
        return ori_bg_image_url;
    }

    public String getOri_first_move_url() {
        return ori_first_move_url;
    }

    public String getOri_color_video_url() {
        return ori_color_video_url;
    }

    public String getOri_gray_video_url() {
        return ori_gray_video_url;
    }
}
