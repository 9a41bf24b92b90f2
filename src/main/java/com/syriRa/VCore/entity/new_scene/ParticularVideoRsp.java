package com.syriRa.VCore.entity.new_scene;

import java.io.Serializable;

/**
 * The sample JSON shows id, tag and order_num as numbers, but every field here is a String, so
 * compare them as text.
 */
public class ParticularVideoRsp implements Serializable {
//    {
//		"id": 0,
//            "title": "string",
//            "video_url": "string",
//            "video_url2": "string",
//            "tag": 0,
//            "order_num": 0,
//            "pre_img": "string",
//            "remark": "string",
//            "tag_name": "string",
//            "reserved": "string"
//	}

    public String id;
    public String title;
    public String video_url;
    public String video_url2;
    public String tag;
    public String order_num;
    public String pre_img;
    public String remark;
    public String tag_name;
    public String reserved;
}
