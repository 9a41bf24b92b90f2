/*
 * Serializable mutable box for one int, read with getValue and replaced in place with setValue.
 */
package com.syriRa.VCore.activity.weChatMessage.bean;

import java.io.Serializable;

public class IntHolder implements Serializable {
    private int value;

    // Only the second argument is kept
    public IntHolder(int left, int value, int right, int top) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
