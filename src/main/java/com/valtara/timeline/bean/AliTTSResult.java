/*
 * Adds an id, a url and a list of url strings to what Result holds, all read and written through
 * plain accessors with no checks.
 */
package com.valtara.timeline.bean;

import com.brareto.magic_common.VCore.net.Result;

import java.util.List;

public class AliTTSResult extends Result {
    private String id;
    private String url;
    /**
     * Stays null until setUrl_list is called, since no default is assigned.
     */
    private List<String> url_list;

    public AliTTSResult() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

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
