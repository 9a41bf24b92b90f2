/*
 * Holds one font entry: id, name, sort order, library URL, create and update times, and a preview
 * image. Every field is a String, and each accessor only reads or writes its field, with no
 * parsing or checks.
 */
package com.valtara.timeline.bean;

public class FontTypeface {
    private String id;
    private String font_name;
    /**
     * The sort order is kept as text, so numeric ordering has to parse it; "10" sorts before "9"
     * as a string.
     */
    private String order_num;
    private String font_library_url;
    private String create_time;
    private String update_time;
    private String pre_img;
    public String getCreate_time() {
        return create_time;
    }

    public String getFont_library_url() {
        return font_library_url;
    }

    public String getFont_name() {
        return font_name;
    }

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }



    public String getUpdate_time() {
        return update_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFont_library_url(String font_library_url) {
        this.font_library_url = font_library_url;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public void setPre_img(String pre_img) {
        this.pre_img = pre_img;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
