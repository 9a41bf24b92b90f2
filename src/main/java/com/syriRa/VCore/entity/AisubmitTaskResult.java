/*
 * Task-submission reply carrying only et and id strings on top of Result, read and written through
 * plain accessors.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class AisubmitTaskResult extends Result {

    String et;
    String id;

    public String getEt() {
        return et;
    }

    public String getId() {
        return id;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setId(String id) {
        this.id = id;
    }
}
