package com.syrira.dynamicpic.entity;

import java.io.Serializable;

/** A tag (tab) of the dynamic-picture materials; its id asks the server for the tag's pictures. */
public class MaterialTag implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
