/*
 * A serializable id and name pair with public fields that are set directly; only getters exist.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MusicTag implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
