/*
 * Groups a crop-picture category: an id, name, cover image, a reserve string and a list of
 * CropPictureItemBean entries, each read and set through plain accessors.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class CropPictureBean implements Serializable {

    private String id;
    private String name;
    private String image_cover;
    private String reserve;
    private List<CropPictureItemBean> func_list;

    /**
     * Returns the stored list itself, or null when none was set; changes made through it change
     * this bean.
     */
    public List<CropPictureItemBean> getFunc_list() {
        return func_list;
    }

    public String getId() {
        return id;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public String getName() {
        return name;
    }

    public String getReserve() {
        return reserve;
    }

    public void setFunc_list(List<CropPictureItemBean> func_list) {
        this.func_list = func_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /**
     * Quotes the string fields but prints func_list through the list's own toString, so each item
     * appears in the form CropPictureItemBean gives it, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "CropPictureBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image_cover='" + image_cover + '\'' +
                ", reserve='" + reserve + '\'' +
                ", func_list=" + func_list +
                '}';
    }
}
