/*
 * Base response holder with public fields for version, status, message, code and paging values.
 * ListResult extends it with a list, and toString prints all eight fields.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class Result implements Serializable {
    public int version;

    public String status;

    /**
     * Held as a String, unlike the int paging fields below.
     */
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
