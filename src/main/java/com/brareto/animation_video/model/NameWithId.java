/*
 * An id string paired with a display name, as used in InitPack's option lists.
 */
package com.brareto.animation_video.model;

public class NameWithId {
    public String id;
    public String name;

    public NameWithId() {
    }

    public NameWithId(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
