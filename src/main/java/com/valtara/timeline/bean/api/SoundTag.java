/*
 * Holds a sound-effect category's numeric id and display name, read and written through getters
 * and setters.
 */
package com.valtara.timeline.bean.api;

/**
 * A category of sound effects.
 */
public class SoundTag {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
