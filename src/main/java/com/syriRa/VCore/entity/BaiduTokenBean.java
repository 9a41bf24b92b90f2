/*
 * Serializable token record with access and refresh tokens, session key and secret, scope, an int
 * expires_in and an extraImgPath string. Each field is set and read through plain getters and
 * setters.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class BaiduTokenBean implements Serializable {

    /**
     * Stored beside the token fields, but no code here relates it to them; it is set and read like
     * the rest.
     */
    private String extraImgPath;
    /**
     * The only int field here; when unset it reads as 0 rather than null, so a missing lifetime
     * looks like zero.
     */
    private int expires_in;
    private String session_key;
    private String access_token;
    private String scope;
    private String session_secret;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getExtraImgPath() {
        return extraImgPath;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getSession_key() {
        return session_key;
    }

    public String getSession_secret() {
        return session_secret;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setExtraImgPath(String extraImgPath) {
        this.extraImgPath = extraImgPath;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public void setSession_secret(String session_secret) {
        this.session_secret = session_secret;
    }
}
