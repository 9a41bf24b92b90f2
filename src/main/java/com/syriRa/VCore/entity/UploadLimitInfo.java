/*
 * Serializable record of upload limits: a flag telling whether a limit applies, plus day and total
 * counts as ints. Until set, the flag reads false and both counts read 0.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 描述信息：UploadLimitInfo  <br>
 * 功能概要：UploadLimitInfo<br>
 */

public class UploadLimitInfo implements Serializable {

    /**
     * isLimit : true
     * dayLimit : 0
     * totalLimit : 20
     */

    private boolean isLimit;
    private int dayLimit;
    private int totalLimit;

    public int getDayLimit() {
        return dayLimit;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public boolean isLimit() {
        return isLimit;
    }

    /**
     * Writes the isLimit field that isLimit() returns.
     */
    public void setLimit(boolean limit) {
        isLimit = limit;
    }

    public void setDayLimit(int dayLimit) {
        this.dayLimit = dayLimit;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }
}
