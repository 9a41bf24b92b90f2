/*
 * Result of ApiClient.getShareUrl, adding a link field to Result's common fields.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class WebShareUrlResult extends Result {

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
