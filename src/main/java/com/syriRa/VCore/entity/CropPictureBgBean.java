/*
 * Serializable holder for one crop-background item: timestamps, id, name, order, tag id and name,
 * and three image strings. Every field is a String with a plain getter and setter. Nothing is
 * validated or converted, so null or empty values are stored and returned exactly as given.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 裁剪背景Item bean
 */
public class CropPictureBgBean implements Serializable
{
    /**
     * The fields have package-private access, so other classes in this package can read and write
     * them directly, bypassing the accessors.
     */
    String create_time;
    String update_time;
    String id;
    String name;
    /**
     * order_num is kept as text; this class never parses it, so any numeric sorting must convert
     * it elsewhere.
     */
    String order_num;
    String tag;  //标签Id
    String tag_name;  //标签名
    /**
     * bg_img, fg_img and pre_img are opaque strings here; this class never checks or loads them.
     */
    String bg_img;
    String fg_img;
    String pre_img;

    public String getBg_img()
    {
        return bg_img;
    }

    public String getCreate_time()
    {
        return create_time;
    }

    public String getFg_img()
    {
        return fg_img;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getOrder_num()
    {
        return order_num;
    }

    public String getPre_img()
    {
        return pre_img;
    }

    public String getTag()
    {
        return tag;
    }

    public String getTag_name()
    {
        return tag_name;
    }

    public String getUpdate_time()
    {
        return update_time;
    }

    public void setBg_img(String bg_img)
    {
        this.bg_img = bg_img;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public void setFg_img(String fg_img)
    {
        this.fg_img = fg_img;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrder_num(String order_num)
    {
        this.order_num = order_num;
    }

    public void setPre_img(String pre_img)
    {
        this.pre_img = pre_img;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setTag_name(String tag_name)
    {
        this.tag_name = tag_name;
    }

    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }
}
