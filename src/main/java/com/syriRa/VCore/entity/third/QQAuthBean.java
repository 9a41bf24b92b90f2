/*
 * Maps an authorization result from QQ into eleven private string fields that have matching
 * getters and setters. The sample values in the comment are numbers, such as ret 0 and expires_in
 * 7776000, but every field is a String. Callers must therefore parse or compare them as text, for
 * example checking ret with "0".equals(getRet()) rather than against an int. No method checks or
 * converts any value.
 */
package com.syriRa.VCore.entity.third;

public class QQAuthBean {

    /**
     * pf : PF
     * expires_in : 7776000
     * msg :
     * openid : OPENID
     * pay_token : PAY_TOKEN
     * login_cost : 48
     * ret : 0
     * access_token : ACCESS_TOKEN
     * pfkey : PFKEY
     * authority_cost : 0
     * query_authority_cost : 592
     */

    private String pf;
    /**
     * Kept as text, so turning it into a number is up to the caller. Parsing fails on null or on
     * text that is not numeric.
     */
    private String expires_in;
    private String msg;
    private String openid;
    private String pay_token;
    private String login_cost;
    /**
     * This is a string, so a check for the sample value 0 has to compare against "0".
     */
    private String ret;
    private String access_token;
    private String pfkey;
    private String authority_cost;
    private String query_authority_cost;

    /**
     * The getters and setters only copy values. None checks for null, so a missing key in the
     * response comes back as null.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getAuthority_cost() {
        return authority_cost;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getLogin_cost() {
        return login_cost;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPay_token() {
        return pay_token;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public String getQuery_authority_cost() {
        return query_authority_cost;
    }

    public String getRet() {
        return ret;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAuthority_cost(String authority_cost) {
        this.authority_cost = authority_cost;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setLogin_cost(String login_cost) {
        this.login_cost = login_cost;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public void setQuery_authority_cost(String query_authority_cost) {
        this.query_authority_cost = query_authority_cost;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
