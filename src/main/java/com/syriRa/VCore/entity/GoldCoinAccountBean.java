/*
 * Account balance record whose four fields Gson fills from the JSON keys named in @SerializedName,
 * on top of whatever Result holds.
 */
package com.syriRa.VCore.entity;

import com.google.gson.annotations.SerializedName;
import com.syriRa.VCore.net.Result;

public class GoldCoinAccountBean extends Result {


    @SerializedName("id")
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("amount")
    private double amount;
    @SerializedName("amount2")
    private double amount2;

    /**
     * Truncates the stored double toward zero: 12.9 becomes 12 and -1.5 becomes -1. Values beyond
     * int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE. getAmount2 does the same.
     */
    public int getAmount() {
        return (int) amount;
    }

    public int getAmount2() {
        return (int) amount2;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmount2(double amount2) {
        this.amount2 = amount2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
