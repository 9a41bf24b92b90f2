/*
 * Public-field home tag with string ids, names, params and image URLs, plus a nested
 * TagJumpExInfoBean in ex_info.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class HomeTag implements Serializable {

    public  String id;

    public String name;

    public String type;

    public String param;

    public String param1;

    public String create_time;


    public String small_cover;

    public String img_url;

    public String img_url2;

    public String user_id;

    public TagJumpExInfoBean ex_info;

}
