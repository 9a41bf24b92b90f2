/*
 * A Result wrapping a single UploadLimitInfo; getInfo returns null when no info object was set.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class UploadLimitResult extends Result {

    /**
     * info : {"isLimit":true,"dayLimit":0,"totalLimit":20}
     */

    private UploadLimitInfo info;

    public UploadLimitInfo getInfo() {
        return info;
    }

    public void setInfo(UploadLimitInfo info) {
        this.info = info;
    }

}
