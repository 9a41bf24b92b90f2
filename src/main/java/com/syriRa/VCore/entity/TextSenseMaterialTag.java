/*
 * A tag of ApiClient.listTextSenseTags and listTextSenseTagsByTag, which send the same request;
 * Gson fills id and name.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TextSenseMaterialTag implements Serializable {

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
