/*
 * Task reply holding et and id strings and a nested ResultInfo with a url, each behind a plain
 * getter and setter.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class AiGetTaskResult extends Result {

    String et;
    String id;
    ResultInfo info;

    public String getEt() {
        return et;
    }

    public String getId() {
        return id;
    }

    public ResultInfo getInfo() {
        return info;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(ResultInfo info) {
        this.info = info;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing AiGetTaskResult
     * and cannot be built without one.
     */
    public class ResultInfo{
        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
