/*
 * An event with an integer type fixed at construction and a Bundle of Serializable extras. The
 * Bundle is created on first use, so getExtras never returns null.
 */
package com.brareto.changeface.event;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class BundleEvent {
    private int type;
    private Bundle extras;

    public BundleEvent(int type) {
        this.type = type;
    }

    private void ensureExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
    }

    public int getType() {
        return type;
    }

    public Bundle getExtras() {
        ensureExtras();
        return extras;
    }

    /**
     * A null or empty key is dropped silently. Returns this so calls can chain onto the
     * constructor.
     */
    public BundleEvent putExtra(String key, Serializable value) {
        ensureExtras();
        if (!TextUtils.isEmpty(key)) {
            extras.putSerializable(key, value);
        }
        return this;
    }
}
