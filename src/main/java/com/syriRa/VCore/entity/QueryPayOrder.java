/*
 * Bean for the fields of a payment order: app id, order id, prepay id, status code and
 * description, total fee, transaction id and user id. Each is a plain string with a getter and
 * setter, and nothing here interprets the status or the amount.
 */
package com.syriRa.VCore.entity;

public class QueryPayOrder {

    private String appid;
    private String id;
    private String prepay_id;
    /**
     * The status code and its description are stored separately and never cross-checked, so they
     * may disagree if set that way.
     */
    private String status_code;
    private String status_desc;
    /**
     * The fee is text. Callers that need arithmetic must parse it and decide how to treat null or
     * non-numeric values.
     */
    private String total_fee;
    private String transaction_id;
    /**
     * This class has no serialization marker, unlike most sibling beans.
     */
    private String user_id;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
