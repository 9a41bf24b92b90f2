/*
 * Holds the answer of ApiClient's createOrder, createCoinOrder and createRechargeOrder calls. Gson
 * fills it by field name, so each snake_case field must keep the spelling of its JSON key.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

/**
 * A payment order the server created: its id and amount, and the fields the WeChat pay request needs.
 */
public class RspPayParam extends Result {

    /**
     * The order's own id, kept apart from prepay_id; like every field here it stays null when the
     * JSON leaves it out.
     */
    private String id;
    /**
     * The amount is text as sent; nothing here parses it into a number.
     */
    private String total_fee;
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String sign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Public with no accessors, unlike the fields above; Gson fills it by name the same way.
     */
    public String timestamp;
}
