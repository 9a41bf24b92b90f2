/*
 * Pairs a string key and value with x and y coordinates; there are no setters, but the fields are
 * package-private, so classes in this package can still change them.
 */
package com.syriRa.VCore.activity.edit.model;

public class KeyValuePosition {

    public KeyValuePosition(String key, String value, float x, float y) {
        this.key = key;
        this.value = value;
        this.x = x;
        this.y = y;
    }

    public String getValue() {
        return value;
    }

    public float getY() {
        return y;
    }

    public String getKey() {
        return key;
    }

    public float getX() {
        return x;
    }

    String key;//字段key
    String value;

    float x;
    float y;
}
