/*
 * Maps a WeChat user-info reply onto public string fields, with errcode holding an error reply.
 * Its CODE_NEED_AUTH constant has the same text as the one in WxAcessTokenBean.
 */
package com.syriRa.VCore.entity.third;

import java.io.Serializable;

public class WxUserInfoBean implements Serializable {
    /**
     * {
     * "openid": "OPENID",
     * "nickname": "NICKNAME",
     * "sex": "SEX",
     * "province":"PROVINCE",
     * "city":"CITY",
     * "headimgurl":"HEADIMGURL",
     * "unionid": "UNIONID"
     * }
     */
    public static final String CODE_NEED_AUTH = "40029";
    public String errcode;
    public String openid;
    public String nickname;
    public String sex;
    public String province;
    public String city;
    public String headimgurl;
    public String unionid;
}
