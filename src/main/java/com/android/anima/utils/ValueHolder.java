/*
 * Holds a single int value that is set once at construction.
 */
package com.android.anima.utils;

public class ValueHolder {
    private int value;

    public ValueHolder(int type, int srcIndex, int tscIndex, int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
