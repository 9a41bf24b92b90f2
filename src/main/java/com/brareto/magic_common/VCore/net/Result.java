/*
 * Holds the common envelope of a server reply as public fields that a parser can fill directly:
 * version, status, item count, message, code and paging numbers. toString prints all eight fields
 * on one line.
 */
package com.brareto.magic_common.VCore.net;

import java.io.Serializable;

/**
 * 请求返回的结果格式
 */

public class Result implements Serializable {
    /**
     * version : 1,
     * status : success,
     * size : 10, 返回数据的条数
     * message : 操作成功,
     * code : UTS007-SUCCESS
     * total_page:10,总页数
     * page_index:1,当前页index
     * page_size:10，每页数据
     */
    public int version;
    public String status;
    /**
     * Unlike the paging counts, the item count is a String, so callers must parse it before doing
     * arithmetic with it.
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
