/*
 * A serializable style entry holding three strings: id, name and image_url. Each has a plain
 * getter and setter, and any field never set stays null.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class NoteStyle implements Serializable {

    private String id;
    private String name;
    private String image_url;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
