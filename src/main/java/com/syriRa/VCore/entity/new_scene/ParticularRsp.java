package com.syriRa.VCore.entity.new_scene;

import java.io.Serializable;

/**
 * Numeric fields in the sample JSON, such as id and order_num, are held here as Strings.
 */
public class ParticularRsp implements Serializable {
    //	{
//		"id": 0,
//            "name": "string",
//            "order_num": 0,
//            "create_time": "string",
//            "update_time": "string"
//	}
    public String id;
    public String name;
    public String order_num;
    public String create_time;
    public String update_time;
}
