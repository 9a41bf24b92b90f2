/*
 * Request body extending ReqBody that carries a user id, the old and new device ids, an image URL,
 * the new device's info and an apply description, all as public strings.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.entity.req.ReqBody;

/**
 * 解绑设备、换绑设备
 */

public class ReqUnbindDevice extends ReqBody{
    public String uid;
    public String device_id;//老手机
    public String new_device_id;//新手机id
    public String img_url;//图片路径
    public String new_device_info;//新手机信息
    public String apply_desc;//申请描述
}
