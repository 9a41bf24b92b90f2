/*
 * Holds one mask shape record as private strings with plain getters and setters and no validation.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MaskShape implements Serializable{
    private String id;

    private String name;

    /**
     * order_num is a string, so numeric ordering needs parsing; compared as text, "10" comes
     * before "2".
     */
    private String order_num;

    /**
     * pre_icon and shape_icon are separate fields that are set and read independently; setting one
     * never changes the other.
     */
    private String pre_icon;

    private String reserved;

    private String shape_icon;

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public void setOrder_num(String order_num){
        this.order_num = order_num;
    }
    public String getOrder_num(){
        return this.order_num;
    }
    public void setPre_icon(String pre_icon){
        this.pre_icon = pre_icon;
    }
    public String getPre_icon(){
        return this.pre_icon;
    }
    public void setReserved(String reserved){
        this.reserved = reserved;
    }
    public String getReserved(){
        return this.reserved;
    }
    public void setShape_icon(String shape_icon){
        this.shape_icon = shape_icon;
    }
    public String getShape_icon(){
        return this.shape_icon;
    }
}
