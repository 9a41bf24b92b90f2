/*
 * Reply on top of Result with an id, a single url and a url_list; the accessors read and replace
 * fields without copying them.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class AliTTSResult extends Result {

    private String id;
    private String url;
    private List<String> url_list;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Hands back the stored list itself, or null if it was never set.
     */
    public List<String> getUrl_list() {
        return url_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_list(List<String> url_list) {
        this.url_list = url_list;
    }
}
