package com.brareto.backgroundselector.bean;

import java.io.Serializable;

/**
 * One tag of the background lists (a tab of the selector): its id asks the server for the tag's
 * backgrounds, its name is the tab title.
 */
public class MusicTag implements Serializable {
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
