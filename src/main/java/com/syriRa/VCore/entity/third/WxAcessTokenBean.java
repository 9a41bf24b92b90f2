/*
 * Maps the JSON of a WeChat access-token reply onto public string fields, with errcode holding an
 * error reply. The constant and errcode are both Strings, so matching them needs equals on the
 * text.
 */
package com.syriRa.VCore.entity.third;

import java.io.Serializable;

public class WxAcessTokenBean implements Serializable {

    /**
     * {
     * "access_token": "******",
     * "expires_in": 7200,
     * "refresh_token":"*******",
     * "openid": "******",
     * "scope": "snsapi_userinfo,snsapi_base"
     * "unionid":"******"
     * }
     */
    public static final String CODE_NEED_AUTH = "40029";
    public String errcode;
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
