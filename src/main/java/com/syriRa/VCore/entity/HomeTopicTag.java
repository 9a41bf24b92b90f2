/*
 * A serializable id and title pair, both strings, each read and written through a plain getter and
 * setter with no checks.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class HomeTopicTag implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
