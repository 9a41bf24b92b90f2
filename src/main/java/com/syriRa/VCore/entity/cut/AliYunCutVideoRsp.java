/*
 * Extends the shared Result response with a request id and a nested serializable DataBean. Both
 * are readable through getters only, and no method here assigns them.
 */
package com.syriRa.VCore.entity.cut;

import com.syriRa.VCore.net.Result;

import java.io.Serializable;

public class AliYunCutVideoRsp extends Result {

    private DataBean dataBean;
    /**
     * The field name starts with an uppercase letter, so a mapper keyed on field names would match
     * the key "RequestId" exactly.
     */
    private String RequestId;

    public DataBean getDataBean() {
        return dataBean;
    }

    public String getRequestId() {
        return RequestId;
    }

    public static class DataBean implements Serializable {
        private String VideoUrl;
    }
}
