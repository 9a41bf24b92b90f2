/*
 * Serializable response envelope; ResultObserver treats a status of "OK" as success and reads code
 * and message on failure, while the paging fields describe list pages. toString prints every
 * field.
 */
package com.syriRa.VCore.net;

import java.io.Serializable;

public class Result implements Serializable {
    public int version;
    public String status;
    public String size;
    public String message;
    public String code;
    public int total_page;
    public int page_index;
    public int page_size;

    @Override
    public String toString() {
        return "Result{" +
                "version=" + version +
                ", status='" + status + '\'' +
                ", size='" + size + '\'' +
                ", message='" + message + '\'' +
                ", code='" + code + '\'' +
                ", total_page=" + total_page +
                ", page_index=" + page_index +
                ", page_size=" + page_size +
                '}';
    }
}
