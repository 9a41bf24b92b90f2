/*
 * One user search hit held in public String fields, including is_follow, which is text rather than
 * a boolean.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

//用户搜索
public class SearchUser implements Serializable {
    public String id;
    public String name;
    public String group_name;
    public String image;
    public String email;
    public String city;
    public String gender;
    public String is_follow;
}
