/*
 * A Result response that adds one id string, stored and read through plain accessors.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class AliYunSubmit extends Result {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
