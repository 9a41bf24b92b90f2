/*
 * A serializable id and name pair, both strings. The fields are protected, so subclasses can read
 * them directly without the accessors.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class GradientTag implements Serializable {

    protected String id;
    protected String name;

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
