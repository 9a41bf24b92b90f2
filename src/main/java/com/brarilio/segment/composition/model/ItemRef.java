package com.brarilio.segment.composition.model;

/** A reference to a layer by its name. */
public class ItemRef {
    public final String name;

    public ItemRef(String name) {
        this.name = name;
    }
}
