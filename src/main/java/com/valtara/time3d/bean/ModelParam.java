/*
 * Serializable record for a model entry. The private and protected fields hold its descriptive
 * data as strings, read through getters, while the public local fields hold file paths on the
 * device. ModelElement.copyModelParam reads x, y, is_mirror and localModelList from it.
 */
package com.valtara.time3d.bean;

import java.io.Serializable;
import java.util.List;

public class ModelParam implements Serializable {

    public String localModelObjPath;
    /**
     * With more than one entry, ModelElement plays these files as a frame sequence.
     */
    public List<String> localModelList;

    private String id;

    private String title;
    protected String pre_img; //原始比例
    protected String img_url;
    protected String content_url;
    private String x;
    private String y;


    protected String is_mirror;
    protected String order_num;

    public String localPicPath;
    public String localThumbPicPath;



    public String getContent_url() {
        return content_url;
    }

    public String getId() {
        return this.id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIs_mirror() {
        return is_mirror;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPre_img() {
        return pre_img;
    }

    public String getTitle() {
        return title;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
