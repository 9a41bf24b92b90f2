/*
 * Holds the same fields under camelCase names. fit() copies them into the parent's snake_case
 * fields, so it must be called after these are filled.
 */
package com.valtara.time3d.fragment;

public class BookDecorateTagJava extends BookDecorateTag {

    private String mediaType;
    private String orderNum;
    private String createTime;
    private String updateTime;
    private String preImg;

    public void fit () {
        setMedia_type(mediaType);
        setOrder_num(orderNum);
        setCreate_time(createTime);
        setUpdate_time(updateTime);
        setPre_img(preImg);
    }
}
