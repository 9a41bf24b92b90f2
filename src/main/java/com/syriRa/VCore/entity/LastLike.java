/*
 * Plain record of one user: avatar image, nickname, id and gender, all public strings.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class LastLike implements Serializable {
    //头像
    public String image;
    //昵称
    public String name;
    //用户id
    public String id;
    //性别
    public String gender;
}
