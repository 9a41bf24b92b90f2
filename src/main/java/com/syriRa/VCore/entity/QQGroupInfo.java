/*
 * Extends Result with one TagJumpExInfoBean, read and written through getInfo and setInfo, and
 * null until set.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class QQGroupInfo extends Result {

    private TagJumpExInfoBean info;

    public TagJumpExInfoBean getInfo() {
        return info;
    }

    public void setInfo(TagJumpExInfoBean info) {
        this.info = info;
    }


}
