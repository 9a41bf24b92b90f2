/*
 * Holds one item record whose fields are all strings except ex_info, a nested TagJumpExInfoBean;
 * the accessors only read and write the fields, with no parsing or checks. Numeric-looking values
 * such as the sizes, the order and the use count come back as raw strings, so callers must parse
 * them and handle null or non-numeric text.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MainActivityItem implements Serializable {
    /**
     * size_w and size_h are stored separately as strings; either can be null if never set.
     */
    private String size_w;

    private String cover_img;

    private String update_time;

    private String order_num;

    private String identifier;

    private String title;

    /**
     * type and param are opaque strings here; no code in this class interprets them.
     */
    private String param;

    private String icon_img;

    private String type;

    private String id;

    private String create_time;

    private String size_h;

    private String reserved;

    /**
     * use_count is a string, so text comparison orders "9" after "10" unless it is parsed first.
     */
    private String use_count;

    /**
     * Since the class implements Serializable, Java serialization of an item with ex_info set also
     * requires TagJumpExInfoBean to be serializable.
     */
    private TagJumpExInfoBean ex_info;

    public void setSize_w(String size_w){
        this.size_w = size_w;
    }
    public String getSize_w(){
        return this.size_w;
    }
    public void setCover_img(String cover_img){
        this.cover_img = cover_img;
    }
    public String getCover_img(){
        return this.cover_img;
    }
    public void setUpdate_time(String update_time){
        this.update_time = update_time;
    }
    public String getUpdate_time(){
        return this.update_time;
    }
    public void setOrder_num(String order_num){
        this.order_num = order_num;
    }
    public String getOrder_num(){
        return this.order_num;
    }
    public void setIdentifier(String identifier){
        this.identifier = identifier;
    }
    public String getIdentifier(){
        return this.identifier;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
    public void setParam(String param){
        this.param = param;
    }
    public String getParam(){
        return this.param;
    }
    public void setIcon_img(String icon_img){
        this.icon_img = icon_img;
    }
    public String getIcon_img(){
        return this.icon_img;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getType(){
        return this.type;
    }
    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    public void setCreate_time(String create_time){
        this.create_time = create_time;
    }
    public String getCreate_time(){
        return this.create_time;
    }
    public void setSize_h(String size_h){
        this.size_h = size_h;
    }
    public String getSize_h(){
        return this.size_h;
    }
    public void setReserved(String reserved){
        this.reserved = reserved;
    }
    public String getReserved(){
        return this.reserved;
    }
    public void setUse_count(String use_count){
        this.use_count = use_count;
    }
    public String getUse_count(){
        return this.use_count;
    }

    /**
     * Returns the nested object itself, not a copy, so changes made through it affect this item.
     */
    public TagJumpExInfoBean getEx_info() {
        return ex_info;
    }

    public void setEx_info(TagJumpExInfoBean ex_info) {
        this.ex_info = ex_info;
    }
}
