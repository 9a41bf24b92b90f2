/*
 * Copies its camel-case fields into the underscore-named ModelParam fields on fit(), which must
 * run before the inherited getters return them.
 */
package com.valtara.time3d.bean;

public class ModelParamJava extends ModelParam {

    private String preImg;
    private String contentUrl;

    private String orderNum;
    private String imgUrl;

    private String isMirror;

    public void fit() {
        pre_img = preImg;
        content_url = contentUrl;
        order_num = orderNum;
        img_url = imgUrl;
        is_mirror = isMirror;
    }


}
