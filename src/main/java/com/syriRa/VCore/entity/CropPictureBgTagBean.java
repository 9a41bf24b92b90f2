/*
 * Serializable record for one crop-background tag: id, name, preview image and create and update
 * times. All five fields are Strings with plain getters and setters and no checks.
 * CropPictureBgBean.tag refers to a tag by its id string.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 裁剪背景Tag bean
 */
public class CropPictureBgTagBean implements Serializable
{
    /**
     * Package-private fields, so same-package code can bypass the accessors.
     */
    String create_time;
    String id;
    String name;
    String pre_img;
    String update_time;

    public String getCreate_time()
    {
        return create_time;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPre_img()
    {
        return pre_img;
    }

    public String getUpdate_time()
    {
        return update_time;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPre_img(String pre_img)
    {
        this.pre_img = pre_img;
    }

    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }
}
