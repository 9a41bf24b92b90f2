/*
 * Reply holding a foreground string and a log_id string, each behind plain accessors; it is not
 * Serializable.
 */
package com.syriRa.VCore.entity;

public class BaiduBodySeqBean {
    private String foreground;
    private String log_id;

    public String getForeground() {
        return foreground;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }
}
