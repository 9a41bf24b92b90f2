package com.valtara.timeline.bean;

/**
 * A label category (tab) of the label pickers.
 */
public class LabelListDTO {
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
