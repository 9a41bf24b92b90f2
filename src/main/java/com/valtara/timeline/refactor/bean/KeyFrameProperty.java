package com.valtara.timeline.refactor.bean;

import java.io.Serializable;

/**
 * One animated property of a key frame: the fx parameter name and its value at that frame.
 */
public class KeyFrameProperty implements Serializable {
    public String name;
    public double value;

    public KeyFrameProperty(String name, double value) {
        this.name = name;
        this.value = value;
    }
}
